/*
 * Stores three gains plus last-error and integral-time state that clearValues and setLastError
 * reset or set; update does not use deltaTime.
 */
package fi.renvafen.parallaxthree.parallax;

/* Controller output is currently the proportional term only. */
public class PdController {
	
    private float pFactor, iFactor, dFactor;
    private float lastError = 0;
    private float integralTime = 0f;
    
    
    public PdController(float pFactor, float iFactor, float dFactor){
    	this.pFactor = pFactor;
        this.iFactor = iFactor;
        this.dFactor = dFactor;
    }
    
	/**
	 * With pFactor 0.1, an error of -2 yields -0.2 whatever the frame time.
	 */
	public float update(float currentError, float deltaTime){
		return pFactor*currentError;
	}
    
    public void clearValues(){
    	lastError = 0f;
    	integralTime = 0f;
    }
    
    public void setLastError(float lastError){
    	this.lastError=lastError;
    }

}
