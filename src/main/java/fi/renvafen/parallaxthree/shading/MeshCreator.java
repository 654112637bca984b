/*
 * Builds a flat grid mesh centred on the origin that covers the window, and zero-filled simulation
 * grids one point larger than the cell counts in each direction. Each vertex is five floats (x, y,
 * z, u, v) in the public verts array, row by row, so RippleSimulation can rewrite the z values in
 * place. createMesh must run before a RippleSimulation is built, since that class copies these
 * fields.
 */
package fi.renvafen.parallaxthree.shading;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;

import java.util.ArrayList;

public class MeshCreator {

	public float quadSizeX;
	public float quadSizeY;
	public float origX;
	public float origY;
	public boolean portrait;

	public ArrayList<Float> meshDataList;
	public float[] verts;

	public int yDivisions;
	public int xDivisions;

	public float[][] currentSim;
	public float[][] prevSim;

	public float defaultZ;

	public MeshCreator(){
		defaultZ = 0f;
	}
	
	/**
	 * For an 800x480 window: 800/480 > 1, so xDivisions = 50 and quadSizeX = 16, giving yDivisions
	 * = ceil(480/16) = 30 and quadSizeY = 16, or 51x31 = 1581 vertices. A square window takes the
	 * portrait branch.
	 */
	public Mesh createMesh(int wWidth, int wHeight){
		int maxDiv = 50;
		if(((float) wWidth / wHeight) > 1f){
			portrait = false;
			xDivisions = maxDiv;
			quadSizeX = (float) wWidth / xDivisions;
			// ceil keeps cells close to square. Then quadSizeY is recomputed so the rows fill the
			// height exactly.
			yDivisions = (int) Math.ceil((float) wHeight / quadSizeX);
			quadSizeY = (float) wHeight / yDivisions;
		}else{
			portrait = true;
			yDivisions = maxDiv;
			quadSizeY = (float) wHeight / yDivisions;
			xDivisions = (int) Math.ceil((float) wWidth / quadSizeY);
			quadSizeX = (float) wWidth / xDivisions;
		}
		
		// Centres the grid: 16 * 50 / -2 = -400.
		origX = (quadSizeX * xDivisions) /-2f;
		origY = (quadSizeY * yDivisions) /-2f;
		
		meshDataList = new ArrayList<Float>();
		ArrayList<Short> indicesList = new ArrayList<Short>();

		currentSim = new float[xDivisions + 1][yDivisions + 1];
		prevSim = new float[xDivisions + 1][yDivisions + 1];
		
		// Vertex index is y * (xDivisions + 1) + x. The texture coordinate reaches 1 at the last
		// column and row.
		for (int y = 0; y <= yDivisions; y++) {
			for (int x = 0; x <= xDivisions; x++) {

				//vx
				meshDataList.add((origX + (x * quadSizeX)));
				//vy
				meshDataList.add((origY + (y * quadSizeY)));
				//vz
				meshDataList.add(defaultZ);
				//tx
				meshDataList.add((quadSizeX / wWidth) * x);
				//ty
				meshDataList.add((quadSizeY / wHeight) * y);
				currentSim[x][y] = 0f;
				prevSim[x][y] = 0f;
			}
		}

		for (int y = 0; y <= yDivisions - 1; y++) {
			for (int x = 0; x <= xDivisions - 1; x++) {
				// xDivisions*y + x + y equals the cell's lower-left vertex. +1 is its right
				// neighbour, +xDivisions+1 is the vertex above, and +xDivisions+2 is above-right,
				// which makes two triangles per cell.
				indicesList.add((short) ((xDivisions * y) + x + y));
				indicesList.add((short) ((xDivisions * y) + x + y + 1));
				indicesList.add((short) ((xDivisions * y) + x + y + xDivisions + 1));
				indicesList.add((short) ((xDivisions * y) + x + y + 1));
				indicesList.add((short) ((xDivisions * y) + x + y + xDivisions + 2));
				indicesList.add((short) ((xDivisions * y) + x + y + xDivisions + 1));
			}
		}

		verts = new float[meshDataList.size()];
		for (int i = 0; i < meshDataList.size(); i++) {
			verts[i] = meshDataList.get(i);
		}

		short[] indices = new short[indicesList.size()];
		for(int i = 0; i < indicesList.size(); i++) {
			indices[i] = indicesList.get(i);
		}

		//Creating the mesh
		Mesh mesh = new Mesh(false, meshDataList.size() / 5, indicesList.size(),
				new VertexAttribute(Usage.Position, 3, "a_position"), 
				new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoord0"));
		mesh.setVertices(verts);
		mesh.setIndices(indices);
		return mesh;
	}

	public void getSimulationGrid1(){
		
	}
}
