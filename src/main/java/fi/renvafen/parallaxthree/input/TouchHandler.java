/*
 * Turns the first touch pointer into two effects chosen by Config: ripples in the shading mesh's
 * simulation when tintInt is 1, and a horizontal pan written to parallax.swipeOffsetX when
 * swipePan is set. Events are handled only once the asset manager reports loading finished. A drag
 * adds its scaled distance from the touch-down X to the pan committed at the last touch up. Until
 * updateDragRadius runs, dragRadius is 0 and every drag event ripples.
 */
package fi.renvafen.parallaxthree.input;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector3;

import fi.renvafen.parallaxthree.Config;
import fi.renvafen.parallaxthree.parallax.Parallax;
import fi.renvafen.parallaxthree.shading.ShadingMesh;

public class TouchHandler implements InputProcessor {

	ShadingMesh sMesh;
	AssetManager manager;
	Parallax parallax;
	
	private int screenFraction = 50;
	private float dragRadius;
	private Vector3 last;
	
	private float touchOriginX;
	private float swipeLength = 0;
	private float swipeMultiplier;
	private float currentDestinationX = 0;
	private float prevDestinationX;
	private int panLimit = 12;

	public TouchHandler(ShadingMesh sMesh, AssetManager assetManager, Parallax parallax){
		this.sMesh=sMesh;
		this.manager=assetManager;
		this.parallax=parallax;
		swipeMultiplier = Config.scrollingMultiplier;
	}

	public void updateDragRadius(int screenWidth, int screenHeight){
		// Uses the longer side: a 1920x1080 screen gives 1920/50 = 38.4, the minimum unprojected
		// distance between drag ripples.
		if((float)screenWidth/screenHeight>1.0f){
			dragRadius=(float)screenWidth/screenFraction;
		} else {
			dragRadius=(float)screenHeight/screenFraction;
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// AssetManager.update also advances loading and returns true only when everything queued
		// is loaded.
		if (manager.update() && pointer==0) {
			if((Config.tintInt==1)){
				last = sMesh.camera.unproject(new Vector3(screenX, screenY, 0));
				sMesh.rSim.touch(last.x, last.y);
			}
			if(Config.swipePan){
				touchOriginX=screenX;
				swipeLength=0;
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (manager.update() && pointer==0) {
			if(Config.swipePan){
				swipeLength=0;
				// Commits the pan reached so the next drag continues from it.
				prevDestinationX=currentDestinationX;
			}
		}
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (manager.update() && pointer==0) {
			if((Config.tintInt==1)){
				Vector3 pos = sMesh.camera.unproject(new Vector3(screenX, screenY, 0));
				// A drag whose touch down was ignored ripples where it is first seen.
				double r = last == null ? dragRadius : Math.sqrt((pos.x-last.x)*(pos.x-last.x)+(pos.y-last.y)*(pos.y-last.y));				
				if(r>=dragRadius){					
					sMesh.rSim.touch(pos.x, pos.y);
					last = pos;
				}
			}
			if(Config.swipePan){
				swipeLength=(screenX-touchOriginX)*swipeMultiplier;    	
			    // A pan past plus or minus 12 is dropped and the last accepted value stays: with
			    // 10 committed, a swipe of 3 gives 13, so the offset does not change.
			    if(!(prevDestinationX+swipeLength>panLimit)&&!(prevDestinationX+swipeLength<-panLimit)){
			    	currentDestinationX=prevDestinationX+swipeLength;
			    	parallax.swipeOffsetX=currentDestinationX;
			    }
			}
		}
		return false;
	}
	
	public void resetValues(){
		touchOriginX=0f;
		prevDestinationX=0f;
		currentDestinationX=0f;
		swipeLength=0f;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

}
