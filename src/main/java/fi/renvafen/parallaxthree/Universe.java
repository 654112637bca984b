/*
 * Owns the frame loop. It builds four camera layers and their entity lists, then each frame either
 * draws a looping loading animation while the AssetManager loads or, once loading is done, draws
 * the world into the shading mesh's framebuffer and renders that to the screen. World is created
 * first because creating a layer adds a matching entity list to it.
 */
package fi.renvafen.parallaxthree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;

import fi.renvafen.parallaxthree.input.TouchHandler;
import fi.renvafen.parallaxthree.parallax.Parallax;
import fi.renvafen.parallaxthree.shading.ShadingMesh;

import java.util.ArrayList;

public class Universe {
	ArrayList<CameraLayer> layerList = new ArrayList<CameraLayer>();
	AssetManager manager = new AssetManager();
	World world;
	Parallax parallax;
	LoadingGraphics loadingGraphics;
	TouchHandler touch;
	ShadingMesh sMesh;
	
	public Universe() {
		world = new World(manager);
		
		// The first argument becomes the layer's speed and the second its swipeSpeed; with
		// parallaxMultiplier 0.7 the four layers get -15.4, -11.2, -6.3 and 4.2.
		createLayer(-22 * Config.parallaxMultiplier, -22);
		createLayer(-16 * Config.parallaxMultiplier, -16);
		createLayer(-9 * Config.parallaxMultiplier, -9);
		createLayer(6 * Config.parallaxMultiplier, 6);
		parallax = new Parallax();
		loadingGraphics = new LoadingGraphics("loading/gears.atlas", "loading/gears.json", "loadIdle");
		
		sMesh = new ShadingMesh(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		touch = new TouchHandler(sMesh, manager, parallax);
		Gdx.input.setInputProcessor(touch);
	}
	
	public void update(float delta) {
		// AssetManager.update loads a step and returns true only once its queue is empty, so this
		// branch runs on every frame after loading finishes.
		if(manager.update() == true) {//loading finished
			sMesh.fbo.begin();
				
				// Cameras are refitted inside the framebuffer pass, so the fboQuality-reduced
				// viewport size applies to drawing into it.
				updateCameras();
				
				// World populates itself on its first update, which can only happen here, after
				// loading.
				world.update(delta);
				world.render(layerList);
				parallax.update(layerList, delta);
			
			sMesh.fbo.end();
			
			sMesh.update(delta);
			sMesh.render(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());	
		}else {//loading graphic
			updateLoadingCameras();
			loadingGraphics.render(layerList, delta);
		}
	}
	
	/**
	 * The layer and its entity list are added together so that their indexes stay aligned.
	 */
	private void createLayer(float scaleMultiplier, float speed) {
		layerList.add(new CameraLayer(scaleMultiplier, speed));
		world.createEntityList();
	}
	
	private void updateCameras() {
		for(CameraLayer cl : layerList) {
			cl.update(); //update the individual camera's viewport and batch matrices
		}
	}
	
	private void updateLoadingCameras() {
		for(CameraLayer cl : layerList) {
			cl.updateForLoading();
		}
	}
	
	public void resizeViewports(int width, int height) {
		for(CameraLayer cl : layerList) {
			cl.resizeViewport(width, height);
		}
		parallax.calculateOrientation();
		sMesh.resize(width, height);
		touch.updateDragRadius(width, height);
		touch.resetValues();
	}
	
	public void dispose() {
		// clear unloads every loaded asset before the manager itself is disposed.
		manager.clear();
		manager.dispose();
		
		world.dispose();
		
		loadingGraphics.dispose();
		
		sMesh.dispose();
		
		for(CameraLayer cl : layerList) {
			cl.batch.dispose();
		}
	}
	
	/**
	 * Loads its atlas directly from internal files rather than through the AssetManager, so it can
	 * be shown while the manager is still loading.
	 */
	private class LoadingGraphics {
		TextureAtlas atlas;
		SkeletonRenderer skeletonRenderer;
		public Skeleton skeleton;
		public AnimationStateData stateData;
		public AnimationState state;
		
		public LoadingGraphics(String atlasName, String jsonName, String defaultAnimationName) {
			atlas = new TextureAtlas(Gdx.files.internal(atlasName));
	        skeletonRenderer = new SkeletonRenderer();
	        skeletonRenderer.setPremultipliedAlpha(false);
	        SkeletonJson json = new SkeletonJson(atlas);
	        if(Config.zoomedView == false) {
	        	json.setScale(0.90f);
	        }else {
	        	json.setScale(0.60f);
	        }
	        
	        SkeletonData skeletonData = json.readSkeletonData(Gdx.files.internal(jsonName));
	        skeleton = new Skeleton(skeletonData);
	        skeleton.setPosition(0, 0);

	        stateData = new AnimationStateData(skeletonData);
	        state = new AnimationState(stateData);
	        state.setTimeScale(1);
	        state.setAnimation(0, defaultAnimationName, true);
		}
		
		public void render(ArrayList<CameraLayer> layerList, float delta) {
			// The state advances, poses the skeleton, and then the world transforms are computed;
			// drawing without updateWorldTransform would use stale bone positions.
			state.update(delta);
	        state.apply(skeleton);
	        skeleton.updateWorldTransform();
	        
	        // Always drawn with the third layer's batch, so at least three layers must exist;
	        // position 0,0 is the centre of that camera's view.
	        layerList.get(2).batch.begin();
            skeletonRenderer.draw(layerList.get(2).batch, skeleton);
	        layerList.get(2).batch.end();
		}
		
		public void dispose() {
			atlas.dispose();
		}
	}
}
