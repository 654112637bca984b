/*
 * Builds a layered scene from star and cloud Spine animations, a meteor emitter, an optional
 * aurora emitter and three regions of a mountain atlas. loadResources queues every atlas that
 * createScene later reads, and both branch on the same highQuality flag and Config.pStyle value.
 * So setQuality must precede loadResources, loading must finish before createScene, and neither
 * input may change in between. The two inner Animation subclasses differ only in whether an extra
 * looping cloud track is layered on.
 */
package fi.renvafen.parallaxthree.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;

import fi.renvafen.parallaxthree.Config;
import fi.renvafen.parallaxthree.EntityManager;
import fi.renvafen.parallaxthree.entities.Animation;
import fi.renvafen.parallaxthree.entities.Entity;

public class SceneOne extends Scene {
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
        // Only the star and mountain atlases have separate low-quality paths, and the low mountain
        // atlas has its own file name, mountainAtlasLow; the cloud, aurora and meteor atlases are
        // queued the same way in both branches.
        if (highQuality) {
            assetManager.load("star/stars.atlas", TextureAtlas.class);
            assetManager.load("cloud/clouds.atlas", TextureAtlas.class);
            // The aurora atlas is queued only when Config.pStyle is "1"; createScene repeats the
            // same test, so if pStyle becomes "1" between the two calls, createScene asks for an
            // atlas that was never queued.
            if(Config.pStyle.equals("1")) assetManager.load("particles/auroraAtlas.atlas", TextureAtlas.class);
            assetManager.load("particles/meteorAtlas.atlas", TextureAtlas.class);
            assetManager.load("mountain/mountainAtlas.atlas", TextureAtlas.class);
        } else {
            assetManager.load("star/low/stars.atlas", TextureAtlas.class);
            assetManager.load("cloud/clouds.atlas", TextureAtlas.class);
            if(Config.pStyle.equals("1")) assetManager.load("particles/auroraAtlas.atlas", TextureAtlas.class);
            assetManager.load("particles/meteorAtlas.atlas", TextureAtlas.class);
            assetManager.load("mountain/low/mountainAtlasLow.atlas", TextureAtlas.class);
        }
    }

    @Override
    public void createScene(EntityManager em, AssetManager assetManager) {
        // Unlike the four-star variant, both branches use the same "rotSmall" cloud track at scale
        // 0.95; the clouds get 1 as their last argument while everything else gets filterMode.
        if(highQuality) {
            em.addAnimation(0, createCloudAnimation(assetManager, "cloud/clouds.atlas", "cloud/clouds.json", "rotSmall", 0.95f), 1);
            em.addAnimation(0, createAnimation(assetManager, "star/stars.atlas", "star/stars.json", "rot1", 0.8f), filterMode);
            if(Config.pStyle.equals("1")) em.addEmitter(1, "particles/aurora1.p", "particles/auroraAtlas.atlas", 0, -160, 1.8f, filterMode);
            em.addEmitter(1, "particles/meteor.p", "particles/meteorAtlas.atlas", -700, 70, 0.8f, filterMode);
            // Three regions come from one mountain atlas: "mountain2" and "skyFade" both take
            // first argument 1, and "mountain1crop" takes 2.
            em.addPropFromAtlas(1, "mountain/mountainAtlas.atlas", "mountain2", -750, -400, 1500, 190, filterMode);
            em.addPropFromAtlas(1, "mountain/mountainAtlas.atlas", "skyFade", -750, -370, 1500, 320, filterMode);
            em.addPropFromAtlas(2, "mountain/mountainAtlas.atlas", "mountain1crop", -615, -650, 1231, 374, filterMode);
        } else {
            // The low branch differs from the high one only in the star and mountain atlas paths;
            // region names, positions and sizes are identical.
            em.addAnimation(0, createCloudAnimation(assetManager, "cloud/clouds.atlas", "cloud/clouds.json", "rotSmall", 0.95f), 1);
            em.addAnimation(0, createAnimation(assetManager, "star/low/stars.atlas", "star/stars.json", "rot1", 0.8f), filterMode);
            if(Config.pStyle.equals("1")) em.addEmitter(1, "particles/aurora1.p", "particles/auroraAtlas.atlas", 0, -160, 1.8f, filterMode);
            em.addEmitter(1, "particles/meteor.p", "particles/meteorAtlas.atlas", -700, 70, 0.8f, filterMode);
            em.addPropFromAtlas(1, "mountain/low/mountainAtlasLow.atlas", "mountain2", -750, -400, 1500, 190, filterMode);
            em.addPropFromAtlas(1, "mountain/low/mountainAtlasLow.atlas", "skyFade", -750, -370, 1500, 320, filterMode);
            em.addPropFromAtlas(2, "mountain/low/mountainAtlasLow.atlas", "mountain1crop", -615, -650, 1231, 374, filterMode);
        }
    }

    /**
     * Fetches the atlas with AssetManager.get, which throws if that atlas has not finished
     * loading, wraps it in a StarAnimation at the origin and slows it to a 0.02 time scale.
     */
    public Entity createAnimation(AssetManager assetManager, String atlaspath, String jsonpath, String defanimname, float scale) {
    	Animation ent = new StarAnimation(assetManager.get(atlaspath, TextureAtlas.class), jsonpath, defanimname);
        ent.setPosition(0, 0);
    	ent.setScale(scale);
        ent.setTimeScale(0.02f);
    	return ent;
    }

    /**
     * Same steps as createAnimation but builds a CloudAnimation with a 0.1 time scale; the
     * big-cloud track inside keeps its own separate 0.15 scale.
     */
    public Entity createCloudAnimation(AssetManager assetManager, String atlaspath, String jsonpath, String defanimname, float scale) {
        Animation ent = new CloudAnimation(assetManager.get(atlaspath, TextureAtlas.class), jsonpath, defanimname);
        ent.setPosition(0, 0);
        ent.setScale(scale);
        ent.setTimeScale(0.1f);
        return ent;
    }

    /**
     * Plays a second looping track, "rotBig", from its own AnimationState built on the shared
     * stateData, so it advances apart from the default animation.
     */
    private class CloudAnimation extends Animation {
        AnimationState bigCloudState;

        public CloudAnimation(TextureAtlas atlas, String jsonPath, String defaultAnimName) {
            super(atlas, jsonPath, defaultAnimName);
        }

        @Override
        public void create() {
            // bigCloudState stays null until this runs, so update must not be called before
            // create.
            bigCloudState = new AnimationState(stateData);
            bigCloudState.setTimeScale(0.15f);
            bigCloudState.setAnimation(0, "rotBig", true);
        }

        @Override
        public void update(float deltaTime) {
            // Advance and pose the extra track first, then let the base class run its own update
            // on the same skeleton.
            bigCloudState.update(deltaTime);
            bigCloudState.apply(skeleton);
            super.update(deltaTime);
        }
    }

    /**
     * Adds nothing to the base Animation: create is empty and update only delegates, so it plays
     * just what the base class sets up.
     */
    private class StarAnimation extends Animation {
        public StarAnimation(TextureAtlas atlas, String jsonPath, String defaultAnimName) {
            super(atlas, jsonPath, defaultAnimName);
        }

        @Override
        public void create() {
        }

        @Override
        public void update(float deltaTime) {
            super.update(deltaTime);
        }
    }
}
