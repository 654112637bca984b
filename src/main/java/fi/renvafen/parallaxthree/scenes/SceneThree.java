/*
 * Builds the third parallax scene in two steps. loadResources queues texture atlases in the
 * AssetManager, and createScene later fetches them to add a cloud animation, a star animation,
 * meteor and optional aurora emitters, and two mountain props to the EntityManager. setQuality and
 * setFilterMode must be called before both steps: the flag picks the default or "low" atlas
 * folders, and the filter mode goes to every entity except the clouds. The aurora atlas is loaded,
 * and its emitter added, only when Config.pStyle equals "1".
 */
package fi.renvafen.parallaxthree.scenes;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;

import fi.renvafen.parallaxthree.Config;
import fi.renvafen.parallaxthree.EntityManager;
import fi.renvafen.parallaxthree.entities.Animation;
import fi.renvafen.parallaxthree.entities.Entity;

public class SceneThree extends Scene{
	
	/**
	 * Defaults to false, so the "low" star and mountain atlases are used unless setQuality(true)
	 * runs before loading.
	 */
	private boolean highQuality;
	/**
	 * Defaults to 0 if setFilterMode is never called.
	 */
	private int filterMode;
	
	@Override
	public void setQuality(boolean hq){
		highQuality = hq;
	}
	
	@Override
	public void setFilterMode(int filterMode){
		this.filterMode = filterMode;
	}
	
	@Override
	public void loadResources(AssetManager manager) {
		// Only the star and mountain atlas paths differ between branches. Each path queued here
		// must be the one createScene later passes to manager.get, or that lookup fails for an
		// asset that was never loaded.
		if(highQuality){
			manager.load("star/stars3.atlas", TextureAtlas.class);
			manager.load("cloud/clouds.atlas", TextureAtlas.class);
			// Must match the pStyle check in createScene, otherwise the aurora emitter would ask
			// for an atlas that was never queued.
			if(Config.pStyle.equals("1")){
				manager.load("particles/auroraAtlas.atlas", TextureAtlas.class);
			}
			manager.load("particles/meteorAtlas.atlas", TextureAtlas.class);
			manager.load("mountain/mountainAtlas3.atlas", TextureAtlas.class);
		}else{
			manager.load("star/low/stars3.atlas", TextureAtlas.class);
			manager.load("cloud/clouds.atlas", TextureAtlas.class);
			if(Config.pStyle.equals("1")){
				manager.load("particles/auroraAtlas.atlas", TextureAtlas.class);
			}
			manager.load("particles/meteorAtlas.atlas", TextureAtlas.class);
			manager.load("mountain/low/mountainAtlas3.atlas", TextureAtlas.class);
		}
	}

	@Override
	public void createScene(EntityManager em, AssetManager manager) {
		if(highQuality){
			// The cloud animation always gets filter argument 1 rather than filterMode.
			em.addAnimation(0, createCloudAnimation(manager,
					"cloud/clouds.atlas",
					"cloud/clouds.json",
					"rotSmall3", 0.85f), 1);
			// Both branches use the same stars3.json skeleton and change only its atlas, so the
			// region names in both atlases must match.
			em.addAnimation(0, createAnimation(manager,
					"star/stars3.atlas",
					"star/stars3.json",
					"rot1", 0.80f), filterMode);
			if(Config.pStyle.equals("1")){
				em.addEmitter(1,
						"particles/aurora1.p",
						"particles/auroraAtlas.atlas",
						0, -160, 1.8f, filterMode);
			}
			em.addEmitter(1,
					"particles/meteor.p",
					"particles/meteorAtlas.atlas",
					-700, 70, 0.9f, filterMode);
			// Props take x, y, width and height: mount2 runs from -750 to -750 + 1500 = 750, and
			// mount1 from -615 to 616, so both are centred on x = 0.
			em.addPropFromAtlas(1,
					"mountain/mountainAtlas3.atlas", "mount2_scene3",
					-750, -485, 1500, 190, filterMode);
			em.addPropFromAtlas(2,
					"mountain/mountainAtlas3.atlas", "mount1_scene3",
					-615, -650, 1231, 374, filterMode);
		}else{
			em.addAnimation(0, createCloudAnimation(manager,
					"cloud/clouds.atlas",
					"cloud/clouds.json",
					"rotSmall3", 0.85f), 1);
			em.addAnimation(0, createAnimation(manager,
					"star/low/stars3.atlas",
					"star/stars3.json",
					"rot1", 0.80f), filterMode);
			if(Config.pStyle.equals("1")){
				em.addEmitter(1,
						"particles/aurora1.p",
						"particles/auroraAtlas.atlas",
						0, -160, 1.8f, filterMode);
			}
			em.addEmitter(1,
					"particles/meteor.p",
					"particles/meteorAtlas.atlas",
					-700, 70, 0.9f, filterMode);
			em.addPropFromAtlas(1,
					"mountain/low/mountainAtlas3.atlas", "mount2_scene3",
					-750, -485, 1500, 190, filterMode);
			em.addPropFromAtlas(2,
					"mountain/low/mountainAtlas3.atlas", "mount1_scene3",
					-615, -650, 1231, 374, filterMode);
		}
		
	}

	/**
	 * Its create does nothing and its update only delegates, so it just plays defaultAnim at the
	 * time scale set in createAnimation.
	 */
	private class StarAnimation extends Animation{

		public StarAnimation(TextureAtlas atlas, String pathSkeletonJson,
				String defaultAnim) {
			super(atlas, pathSkeletonJson, defaultAnim);
		}

		@Override
		public void create() {

		}

		@Override
		public void update(float delta) {
			super.update(delta);
		}
	}

	private class CloudAnimation extends Animation{

		/**
		 * A second state on the same skeleton, created in create and applied in update before the
		 * base update runs.
		 */
		AnimationState bigCloudState;

		public CloudAnimation(TextureAtlas atlas, String pathSkeletonJson,
				String defaultAnim) {
			super(atlas, pathSkeletonJson, defaultAnim);
		}

		@Override
		public void create() {
			// create must run before update, otherwise bigCloudState is still null when update
			// uses it.
			bigCloudState = new AnimationState(stateData);
			bigCloudState.setTimeScale(0.15f);
			// Loops rotBig3 on track 0 at time scale 0.15, while the small cloud animation runs at
			// the entity's own time scale.
			bigCloudState.setAnimation(0, "rotBig3", true);
		}

		@Override
		public void update(float delta) {
			bigCloudState.update(delta);
			bigCloudState.apply(skeleton);

			super.update(delta);
		}
	}

	/**
	 * The atlas must already be loaded. A time scale of 0.02 makes the stars turn five times
	 * slower than the clouds, which get 0.1.
	 */
	public Entity createAnimation(AssetManager manager, String atlasPath, String jsonPath, String defaultAnim, float scale) {
		Animation ent = new StarAnimation(manager.get(atlasPath, TextureAtlas.class), jsonPath, defaultAnim);
		ent.setPosition(0, 0);
		ent.setScale(scale);
		ent.setTimeScale(0.02f);
		return ent;
	}

	public Entity createCloudAnimation(AssetManager manager, String atlasPath, String jsonPath, String defaultAnim, float scale) {
		Animation ent = new CloudAnimation(manager.get(atlasPath, TextureAtlas.class), jsonPath, defaultAnim);
		ent.setPosition(0, 0);
		ent.setScale(scale);
		ent.setTimeScale(0.1f);
		return ent;
	}
}
