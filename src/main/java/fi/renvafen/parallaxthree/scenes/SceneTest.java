/*
 * Builds a mixed scene of a sky image, a second image, bokeh and smoke emitters, and an atom Spine
 * animation whose three rings spin at different speeds. Assets are queued the same way whatever
 * the quality flag, and createScene needs the atom atlas already loaded because
 * createAtomAnimation fetches it with AssetManager.get. The inner AtomAnimation layers three
 * looping ring tracks over the base animation on one skeleton.
 */
package fi.renvafen.parallaxthree.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;

import fi.renvafen.parallaxthree.EntityManager;
import fi.renvafen.parallaxthree.entities.Animation;
import fi.renvafen.parallaxthree.entities.Entity;

public class SceneTest extends Scene {
    private boolean highQuality;
    private int filterMode;

    @Override
    public void setQuality(boolean high) {
        this.highQuality = high;
    }
    
    @Override
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    @Override
    public void loadResources(AssetManager assetManager) {
        if (highQuality) {
            
        }
        // Every asset here is queued whatever highQuality holds, so the quality setting changes
        // nothing in what this scene loads.
        assetManager.load("particles/commonParticles.atlas", TextureAtlas.class);
        assetManager.load("particles/smokeParticles.atlas", TextureAtlas.class);
        assetManager.load("sky01h.png", Texture.class);
        assetManager.load("badlogic.jpg", Texture.class);
        assetManager.load("scene0/atom.atlas", TextureAtlas.class);
        assetManager.load("scene0/p_leafAtlas.atlas", TextureAtlas.class);
    }

    @Override
    public void createScene(EntityManager em, AssetManager assetManager) {
        if(highQuality) {
            
        }
        // The sky prop spans 1500 by 1500 from (-750, -750), and the second image is a 200 by 200
        // square from (-100, -100), both with offsets of minus half their size.
        em.addProp(0, "sky01h.png", -750, -750, 1500, 1500);
        em.addEmitter(0, "particles/bgBokeh1.p", "particles/commonParticles.atlas", 0, 0, 1f, filterMode);
        em.addProp(1, "badlogic.jpg", -100, -100, 200, 200);
        em.addAnimation(2, createAtomAnimation(assetManager, "scene0/atom.atlas", "scene0/atom.json", "centerIdle", 1f), filterMode);
        em.addEmitter(2, "particles/smokeHor1.p", "particles/smokeParticles.atlas", 0, -150, 1f, filterMode);
    }

    /**
     * Unlike the star and cloud factories, this one sets no time scale, so the default track keeps
     * whatever the base class starts with.
     */
    public Entity createAtomAnimation(AssetManager assetManager, String atlaspath, String jsonpath, String defanimname, float scale) {
        Animation ent = new AtomAnimation(assetManager.get(atlaspath, TextureAtlas.class), jsonpath, defanimname);
        ent.setPosition(0, 0);
        ent.setScale(scale);
        return ent;
    }

    /**
     * Each ring has its own AnimationState on the shared stateData, so the rings loop at
     * independent speeds on one skeleton.
     */
    private class AtomAnimation extends Animation {
        AnimationState ring1State;
        AnimationState ring2State;
        AnimationState ring3State;

        public AtomAnimation(TextureAtlas atlas, String jsonPath, String defaultAnimName) {
            super(atlas, jsonPath, defaultAnimName);
        }

        @Override
        public void create() {
            // AnimationState.update multiplies its delta by the time scale, so ring speeds are 1,
            // 0.8 and 0.6; ring1 is advanced 0.4 s up front, so after one second of updates the
            // rings sit at 1.4 s, 0.8 s and 0.6 s into their loops.
            ring1State = new AnimationState(stateData);
            ring1State.setTimeScale(1f);
            ring1State.setAnimation(0, "ring1cycle", true);
            ring1State.update(0.4f);
            ring2State = new AnimationState(stateData);
            ring2State.setTimeScale(0.8f);
            ring2State.setAnimation(0, "ring2cycle", true);
            ring3State = new AnimationState(stateData);
            ring3State.setTimeScale(0.6f);
            ring3State.setAnimation(0, "ring3cycle", true);
        }

        @Override
        public void update(float deltaTime) {
            // All three rings are applied in this order before super.update; where two rings key
            // the same property, the later apply overwrites the earlier one.
            ring1State.update(deltaTime);
            ring1State.apply(skeleton);
            ring2State.update(deltaTime);
            ring2State.apply(skeleton);
            ring3State.update(deltaTime);
            ring3State.apply(skeleton);
            super.update(deltaTime);
        }
    }
}
