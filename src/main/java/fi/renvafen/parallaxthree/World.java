/*
 * Wraps the EntityManager and a scene chosen from Config.scene. Construction sets the scene up
 * with the shared AssetManager, and the first update() afterwards fills the entity lists before
 * any entity is updated. Rendering and disposal pass straight through to the EntityManager.
 */
package fi.renvafen.parallaxthree;

import com.badlogic.gdx.assets.AssetManager;

import fi.renvafen.parallaxthree.scenes.Scene;
import fi.renvafen.parallaxthree.scenes.SceneEight;
import fi.renvafen.parallaxthree.scenes.SceneFive;
import fi.renvafen.parallaxthree.scenes.SceneFour;
import fi.renvafen.parallaxthree.scenes.SceneNine;
import fi.renvafen.parallaxthree.scenes.SceneOne;
import fi.renvafen.parallaxthree.scenes.SceneSeven;
import fi.renvafen.parallaxthree.scenes.SceneSix;
import fi.renvafen.parallaxthree.scenes.SceneTen;
import fi.renvafen.parallaxthree.scenes.SceneThree;
import fi.renvafen.parallaxthree.scenes.SceneTwo;

import java.util.ArrayList;

public class World {
	/**
	 * Cleared after the first update, so populate runs only once.
	 */
	private boolean justStarted = true;
	EntityManager entityManager;
	WorldInitializer wInit;
	
	public World(AssetManager assetManager) {
		entityManager = new EntityManager(assetManager);
		wInit = new WorldInitializer(assetManager, entityManager);
		
		wInit.loadResources();
	}
	
	private void populate() {
		wInit.createScene();
		wInit.createParticles();
		wInit.createTint();
	}
	
	public void update(float delta) {
		//populate the scene on the first update after loading
		if(justStarted == true) {
			// Runs before entityManager.update, so the new entities are updated in the same frame
			// they are added.
			populate();
			justStarted = false;
		}
		
		entityManager.update(delta);
	}
	
	public void render(ArrayList<CameraLayer> layerList) {
		entityManager.render(layerList);
	}
	
	public void createEntityList() {
		entityManager.createEntityList();
	}
	
	public void dispose() {
		entityManager.dispose();
	}
	
	private class WorldInitializer {
		Scene scene;
		
		AssetManager assetManager;
		EntityManager entityManager;
		
		public WorldInitializer(AssetManager assetManager, EntityManager entityManager) {
			this.assetManager = assetManager;
			this.entityManager = entityManager;
		}
		
		public void loadResources() {
			// Maps "0" to "9" to the ten scenes; any other value leaves scene null, so nothing is
			// loaded or created and the world stays empty.
			if(Config.scene.equals("0")) {
				scene = new SceneOne();
			}else if(Config.scene.equals("1")) {
				scene = new SceneTwo();
			}else if(Config.scene.equals("2")) {
				scene = new SceneThree();
			}else if(Config.scene.equals("3")) {
				scene = new SceneFour();
			}else if(Config.scene.equals("4")) {
				scene = new SceneFive();
			}else if(Config.scene.equals("5")) {
				scene = new SceneSix();
			}else if(Config.scene.equals("6")) {
				scene = new SceneSeven();
			}else if(Config.scene.equals("7")) {
				scene = new SceneEight();
			}else if(Config.scene.equals("8")) {
				scene = new SceneNine();
			}else if(Config.scene.equals("9")) {
				scene = new SceneTen();
			}
			
			if(scene != null) {
				// Quality and filter mode are set before loadResources, so they are in place when
				// the scene loads.
				scene.setQuality(Config.quality);
				scene.setFilterMode(Config.filterInt);
				scene.loadResources(assetManager);
			}
		}
		
		public void createScene() {
			if(scene != null) {
				// Called from populate, only after the AssetManager reports loading finished, so
				// the scene can fetch loaded assets.
				scene.createScene(entityManager, assetManager);
			}
		}
		
		public void createParticles() {
			
		}
		
		public void createTint() {
			
		}
	}
}
