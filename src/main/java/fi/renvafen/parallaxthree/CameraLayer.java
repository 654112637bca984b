/*
 * Gives one drawing layer an orthographic camera, a fill viewport and a polygon sprite batch kept
 * in step with that camera. Config.zoomedView and Config.fboQuality are read only in the
 * constructor, so they must be set before a layer is built.
 */
package fi.renvafen.parallaxthree;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import fi.renvafen.parallaxthree.parallax.PdController;

public class CameraLayer {
	private int fboQuality = 1;
	public float speed;
	public float swipeSpeed;
	
	public Camera camera;
	private Viewport viewport;
	public PolygonSpriteBatch batch;
	public PdController pidX;
	public PdController pidY;
	
	public CameraLayer(float speed, float swipeSpeed) {
		this.speed = speed;
		this.swipeSpeed = swipeSpeed;
		
		camera = new OrthographicCamera();

		if(Config.zoomedView == false) {
			// FillViewport keeps the aspect ratio and crops the longer side; 625 units instead of
			// 1000 shows a smaller area, so everything appears larger.
			viewport = new FillViewport(1000, 1000, camera);	
		}else {
			viewport = new FillViewport(625, 625, camera);
		}
		
		camera.position.set(0, 0, 100);
		camera.far = 1000;
		camera.update();
		
		batch = new PolygonSpriteBatch();
		batch.setProjectionMatrix(camera.projection);
	    batch.setTransformMatrix(camera.view);
	    
	    pidX = new PdController(0.03f, 0, 0);
		pidY = new PdController(0.03f, 0, 0);
		
	    fboQuality = Config.fboQuality;
	}
	
	public void update() {
		// Divides the window by fboQuality: a 1080x1920 window with fboQuality 2 gives a 540x960
		// viewport. The batch keeps its own copies of the matrices, so they are set again after
		// the viewport recomputes the camera.
		viewport.update(Gdx.graphics.getWidth() / fboQuality, Gdx.graphics.getHeight() / fboQuality);
	    batch.setProjectionMatrix(camera.projection);
	    batch.setTransformMatrix(camera.view);
	}
	
	public void updateForLoading() {
		// Full window size, ignoring fboQuality, for drawing straight to the screen while assets
		// load.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	    batch.setProjectionMatrix(camera.projection);
	    batch.setTransformMatrix(camera.view);
	}
	
	public void resizeViewport(int width, int height) {
		// Uses the current window size rather than the parameters; the next update() divides it by
		// fboQuality again.
		viewport.update(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
}
