/*
 * Abstract contract for a scene: setters store quality and filter choices, loadResources queues
 * assets, and createScene adds entities to an EntityManager.
 */
package fi.renvafen.parallaxthree.scenes;

import com.badlogic.gdx.assets.AssetManager;

import fi.renvafen.parallaxthree.EntityManager;

public abstract class Scene {
    public abstract void loadResources(AssetManager assets);
    public abstract void createScene(EntityManager em, AssetManager assets);
    public abstract void setQuality(boolean high);
    public abstract void setFilterMode(int filterMode);
}
