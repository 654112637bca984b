/*
 * Keeps one entity list per camera layer, matched by index. update() advances every entity, and
 * render() draws each list with the batch of the layer at the same index. createEntityList must
 * run once per layer, in the order the layers are added. The add methods fetch already loaded
 * assets from the shared AssetManager and set texture filtering before storing the entity.
 */
package fi.renvafen.parallaxthree;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.utils.Array;

import fi.renvafen.parallaxthree.entities.Emitter;
import fi.renvafen.parallaxthree.entities.Entity;
import fi.renvafen.parallaxthree.entities.Prop;

import java.util.ArrayList;

public class EntityManager {
	/**
	 * Index i holds the entities of layer i; render needs at least as many lists as there are
	 * layers, or get throws IndexOutOfBoundsException.
	 */
	ArrayList<ArrayList<Entity>> listOfEntityLists = new ArrayList<ArrayList<Entity>>();
	AssetManager manager;
	
	public EntityManager(AssetManager m) {
		manager = m;
	}
	
	public void createEntityList() {
		listOfEntityLists.add(new ArrayList<Entity>());
	}
	
	public void update(float delta) {
		for(ArrayList<Entity> eList : listOfEntityLists) {
			for(Entity e : eList) {
				e.update(delta);
			}
		}
	}
	
	public void render(ArrayList<CameraLayer> layerList) {
		for(CameraLayer cl : layerList) {
			cl.batch.begin();
			
			// indexOf compares by equals, which CameraLayer does not override, so this finds the
			// layer's position by identity.
			for(Entity e : listOfEntityLists.get(layerList.indexOf(cl))) {
				e.render(cl.batch);
			}
			
			cl.batch.end();
		}
	}
	
	public void dispose() {
		for(ArrayList<Entity> eList : listOfEntityLists) {
			for(Entity e : eList) {
				e.dispose();
			}
		}
		
		// After clearing, render and the add methods find no lists and throw until
		// createEntityList runs again.
		listOfEntityLists.clear();
	}
	
	public void addProp(int layer, String assetName, float x, float y, float scale, float speed) {
		// AssetManager.get throws if the asset is not loaded yet; no filter is set on this
		// texture.
		Prop prop = new Prop(manager.get(assetName, Texture.class), x, y, scale, speed);
		listOfEntityLists.get(layer).add(prop);
	}
	
	public void addPropFromAtlas(int layer, String assetName, String regionName, float x, float y, float scale, float speed, int filterMode) {
		// findRegion returns null for an unknown name, which makes the filter call throw.
		AtlasRegion region = manager.get(assetName, TextureAtlas.class).findRegion(regionName);
		
		setRegionFilterMode(region, filterMode);
		
		Prop prop = new Prop(region, x, y, scale, speed);
		listOfEntityLists.get(layer).add(prop);
	}
	
	public void addEmitter(int layer, String effectName, String atlasName, float x, float y, float scaleToWorld, int filterMode) {
		Emitter em = new Emitter(effectName, manager.get(atlasName, TextureAtlas.class), x, y, scaleToWorld);
		Array<AtlasRegion> regions = em.getAtlas().getRegions();
		
		setAtlasFilterMode(regions, filterMode);
		
		listOfEntityLists.get(layer).add(em);
	}
	
	public void addAnimation(int layer, Entity e, int filterMode) {
		Array<AtlasRegion> regions = e.getAtlas().getRegions();
		setAtlasFilterMode(regions, filterMode);
		
		listOfEntityLists.get(layer).add(e);
	}
	
	/**
	 * Filtering is a property of the texture, so changing it affects every region and entity that
	 * shares that atlas page.
	 */
	private void setAtlasFilterMode(Array<AtlasRegion> regions, int filterMode) {
		if(filterMode == 0) {
			for(int i = 0; i < regions.size; i++) {
				regions.get(i).getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			}
		}else {
			for(int i = 0; i < regions.size; i++) {
				regions.get(i).getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
	}
	private void setRegionFilterMode(AtlasRegion region, int filterMode) {
		if(filterMode == 0) {
			region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		}else {
			region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
	}
}
