/*
 * Moves each parallax layer's camera toward a target set by the accelerometer and the swipe
 * offset. The constructor records whether the device is natively landscape and picks an
 * orientation container from the current screen rotation. calculateOrientation must be called
 * again when rotation changes, and it also zeroes the swipe offset. Each update, the container
 * computes X and Y errors for every layer into its shared fields, which the layer's controllers
 * turn into a camera displacement added at once. Without an accelerometer the cameras do not move.
 */
package fi.renvafen.parallaxthree.parallax;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;

import fi.renvafen.parallaxthree.CameraLayer;

import java.util.ArrayList;

public class Parallax {
	
	public float swipeOffsetX = 0f;
	private boolean nativeLandscape;
	/**
	 * Chosen by calculateOrientation and read by update; if the rotation is none of 0, 90, 180 or
	 * 270, it keeps its previous value.
	 */
	OrientationContainer oc;
	
	
	public Parallax(){
		
        Input.Orientation nativeO = Gdx.input.getNativeOrientation();
		
		if(nativeO == Input.Orientation.Landscape){
			nativeLandscape=true;
		} else {
			nativeLandscape=false;			
		}
        calculateOrientation();
	}
	
	public void calculateOrientation(){
		swipeOffsetX=0f;
		if(nativeLandscape){
			if(Gdx.input.getRotation()==0){
				oc = new Landscape0();
			} else if(Gdx.input.getRotation()==90){
				oc = new Landscape90();
			} else if(Gdx.input.getRotation()==180){
				oc = new Landscape180();
			} else if(Gdx.input.getRotation()==270){
				oc = new Landscape270();
			}
		} else {
			if(Gdx.input.getRotation()==0){
				oc = new Portrait0();
			} else if(Gdx.input.getRotation()==90){
				oc = new Portrait90();
			} else if(Gdx.input.getRotation()==180){
				oc = new Portrait180();
			} else if(Gdx.input.getRotation()==270){
				oc = new Portrait270();
			}
		}
	}
	
	public void update(ArrayList<CameraLayer>layerList, float delta) {
		
		boolean accelerometerAvailable = Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);

		//Iron out roll and pitch errors according to the current orientation
		if(accelerometerAvailable){
			for(CameraLayer cl : layerList){ 
				// The errors are written into oc's fields and read on the next line, so each
				// layer's computation must come before its camera move.
				oc.calculateErrors(
						Gdx.input.getAccelerometerX(), 
						Gdx.input.getAccelerometerY(),
						Gdx.input.getAccelerometerZ(),
						swipeOffsetX,
						cl);
            	// Only X and Y move; Z stays, and the step is whatever the controllers return for
            	// this delta.
            	cl.camera.position.add(cl.pidX.update(oc.currentErrorX, delta), cl.pidY.update(oc.currentErrorY, delta), 0);				
			}
		}
	}
   
    private abstract class OrientationContainer {
    	
    	/**
    	 * Outputs of the last calculateErrors call, overwritten for each layer.
    	 */
    	public float currentErrorX, currentErrorY;
    	
    	public abstract void calculateErrors(
				float gravityX, 
				float gravityY, 
				float gravityZ, 
				float swipeOffsetX,
				CameraLayer cameraLayer);
    }
    
    private class Landscape0 extends OrientationContainer{
    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		// Each error is a target minus a damped position: here X settles where position.x
    		// equals -speed*gravityY/1.35, so speed 2 and gravityY 1.35 give -2. Y sums a gravityZ
    		// term and a gravityX term weighted 3.
    		currentErrorX = -cameraLayer.speed*gravityY - cameraLayer.camera.position.x*1.35f;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (cameraLayer.speed*gravityX - cameraLayer.camera.position.y)*3f;
    		
    	}
    }
    
    private class Landscape90 extends OrientationContainer{

    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		
    		// The orientations that read gravityX for X also add swipeSpeed*swipeOffsetX, so
    		// swiping shifts each layer by its own swipeSpeed; the other four ignore the swipe.
    		currentErrorX = -cameraLayer.speed*gravityX - cameraLayer.camera.position.x*1.3f + cameraLayer.swipeSpeed*swipeOffsetX;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (-cameraLayer.speed*gravityY - cameraLayer.camera.position.y)*3f;
    		
    	}
    }
    
    private class Landscape180 extends OrientationContainer{
    	
    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		// Mirrors Landscape0 with the gravityY and gravityX signs flipped for the 180-degree
    		// rotation.
    		currentErrorX = cameraLayer.speed*gravityY - cameraLayer.camera.position.x*1.35f;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (-cameraLayer.speed*gravityX - cameraLayer.camera.position.y)*3f;
    		
    	}
    	
    }
    
    private class Landscape270 extends OrientationContainer{
    	
    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		
    		currentErrorX = cameraLayer.speed*gravityX - cameraLayer.camera.position.x*1.3f + cameraLayer.swipeSpeed*swipeOffsetX;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (cameraLayer.speed*gravityY - cameraLayer.camera.position.y)*3f;
    		
    	}
    }
    
    private class Portrait0 extends OrientationContainer{
    	
    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		
    		// Portrait containers add their second Y term unweighted, where landscape ones
    		// multiply it by 3.
    		currentErrorX = cameraLayer.speed*gravityX - cameraLayer.camera.position.x*1.3f + cameraLayer.swipeSpeed*swipeOffsetX;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (cameraLayer.speed*gravityY - cameraLayer.camera.position.y);
    		
    	}
    }
    
    private class Portrait90 extends OrientationContainer{

    	public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		
    		// Uses the 1.35 position factor, like every container whose X reads gravityY.
    		currentErrorX = -cameraLayer.speed*gravityY - cameraLayer.camera.position.x*1.35f;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (cameraLayer.speed*gravityX - cameraLayer.camera.position.y);
    		
    	}
    }
    
    private class Portrait180 extends OrientationContainer{

    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		
    		currentErrorX = -cameraLayer.speed*gravityX - cameraLayer.camera.position.x*1.3f + cameraLayer.swipeSpeed*swipeOffsetX;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (-cameraLayer.speed*gravityY - cameraLayer.camera.position.y);
    		
    	}
    }
    
    private class Portrait270 extends OrientationContainer{
    	
    	@Override
		public void calculateErrors(float gravityX, float gravityY, float gravityZ, float swipeOffsetX, CameraLayer cameraLayer) {
    		currentErrorX = cameraLayer.speed*gravityY - cameraLayer.camera.position.x*1.35f;
    		currentErrorY = -cameraLayer.speed*gravityZ - cameraLayer.camera.position.y + (-cameraLayer.speed*gravityX - cameraLayer.camera.position.y);
    		
    	}
    	
    }
	
}
