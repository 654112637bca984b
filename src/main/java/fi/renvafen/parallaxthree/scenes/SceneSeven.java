/*
 * Shows a single leaf image as one prop, choosing between a full and a low-resolution JPEG by the
 * quality flag. Both loadResources and createScene branch on that flag, so setQuality must run
 * before loadResources and must not change before createScene; otherwise createScene names a path
 * that was never queued.
 */
package fi.renvafen.parallaxthree.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import fi.renvafen.parallaxthree.EntityManager;

public class SceneSeven extends Scene {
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
            assetManager.load("scene7/leaf7.jpg", Texture.class);
        } else {
            assetManager.load("scene7/leaf7low.jpg", Texture.class);
        }
    }

    @Override
    public void createScene(EntityManager em, AssetManager assetManager) {
        if(highQuality) {
            em.addProp(0, "scene7/leaf7.jpg", -750, -750, 1500, 1500);
        } else {
            em.addProp(0, "scene7/leaf7low.jpg", -750, -750, 1500, 1500);
        }
    }
}
