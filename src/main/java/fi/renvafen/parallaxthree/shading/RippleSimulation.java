/*
 * Runs a damped ripple simulation on MeshCreator's grid. touch writes a peak height at a world
 * position, and simulate advances the wave with two buffers that swap roles, then copies the
 * heights into the z slots of mesh.verts. The constructor copies the grid arrays and sizes, so it
 * must follow createMesh. A later createMesh leaves this instance on the old arrays.
 */
package fi.renvafen.parallaxthree.shading;

import java.util.Arrays;

public class RippleSimulation {

	MeshCreator mesh;

	private float drag;
	private float rippleStrength;

	int xDivs;
	int yDivs;
	float quadSizeX;
	float quadSizeY;
	float origX;
	float origY;

	boolean bSwapMode;

	float[][] sourceCurrentSim;
	float[][] sourcePrevSim;
	float[][] currentSim;
	float[][] prevSim;

	float[] z;

	public RippleSimulation(MeshCreator m){
		// Each step removes 15% of every interior height.
		drag = 0.15f;
		rippleStrength = 80f;

		bSwapMode = false;

		mesh = m;

		sourceCurrentSim = m.currentSim;
		sourcePrevSim = m.prevSim;
		currentSim = sourceCurrentSim;
		prevSim = sourcePrevSim;

		xDivs = m.xDivisions;
		yDivs = m.yDivisions;
		quadSizeX = m.quadSizeX;
		quadSizeY = m.quadSizeY;
		origX = m.origX;
		origY = m.origY;

		//Zero z
		z = new float[(xDivs + 1) * (yDivs + 1)];
		Arrays.fill(z, 0f);
	}

	public void touch(float xTouch, float yTouch){
		// Turns world coordinates into grid units: with origX -400 and quadSizeX 16, touching x =
		// 0 gives xf = 25.
		float xf = (xTouch - origX) / quadSizeX;
		float yf = (yTouch - origY) / quadSizeY;
		// Test if on the grid
		if (xf > xDivs - 1 || xf < 1 || yf > yDivs - 1 || yf < 1) {
			return;
		}

		// Set the ripple at the touch point on the four surrounding grid points.
		int x = (int) Math.floor(xf);
		int y = (int) Math.floor(yf);
		// Writes to whichever buffer currentSim points at since the last swap.
		currentSim[x][y] = rippleStrength;
		currentSim[x + 1][y] = rippleStrength;
		currentSim[x][y + 1] = rippleStrength;
		currentSim[x + 1][y + 1] = rippleStrength;
	}

	public void simulate(float dt){

	        // Swap the current sim with the previous for verlet integration. 
	        if (!bSwapMode) {
	            currentSim = sourceCurrentSim;
	            prevSim = sourcePrevSim;
	            bSwapMode=true;
	        } else {
	            currentSim = sourcePrevSim;
	            prevSim = sourceCurrentSim;
	            bSwapMode=false;
	        }
	 
	        // Loop to all Water grid points and calculate the z-value using the verlet.
	        // Don't use the border points
	        for (int j = 1; j < yDivs; j++) {
	            for (int i = 1; i < xDivs; i++) {
	                // i,j-1 + i-1,j + i+1,j + i,j+1 / 2
	                // and minus the old verlet  
	            	currentSim[i][j] = ((prevSim[i - 1][j] + prevSim[i + 1][j] + prevSim[i][j - 1] + prevSim[i][j + 1]) / 2f) - currentSim[i][j];
	                // multiply by the current "dragging"
	            	currentSim[i][j] = currentSim[i][j] - (currentSim[i][j] * drag);
	            }
	        }

	        //Set z values
	        int k = 0;
	        // Flattens row by row in the same order as MeshCreator's vertices, so z[k] belongs to
	        // vertex k.
	        for(int j = 0; j <= yDivs; j++)
	        	for(int i = 0; i <= xDivs; i++)
	        	{
	        		z[k++] = currentSim[i][j];
	        	}

	        int h = 0;
	        // h moves 2, then 3, so it lands on offsets 2, 7, 12 and so on, the z float of each
	        // five-float vertex. Only the verts array changes here; the Mesh object is not
	        // touched.
	        for(int i = 0; i < mesh.verts.length / 5; i++)
	        {
	        	h += 2; //vz
	        	mesh.verts[h] = z[i];
	        	h += 3;
	        }

	}
}
