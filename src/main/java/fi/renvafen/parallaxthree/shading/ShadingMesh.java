/*
 * Renders the full screen through a textured mesh and can ripple that mesh. The constructor and
 * resize both go through initialize, which frees the old GPU resources and rebuilds the frame
 * buffer, shaders, texture filters and mesh for the new size. update advances the ripple
 * simulation, when there is one, and uploads its vertices to the mesh. render then textures the
 * mesh with the frame buffer's colour texture. When fboQuality is above 1, it first runs that
 * texture through a horizontal and then a vertical blur pass.
 */
package fi.renvafen.parallaxthree.shading;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

import fi.renvafen.parallaxthree.Config;

import java.util.Random;

public class ShadingMesh {

	public Camera camera;	
	/**
	 * Divisor for the off-screen buffer size: with a value of 2, a 1920x1080 screen gets 960x540
	 * buffers.
	 */
	private int fboQuality = 1;
	private Texture fboTexture;
	public FrameBuffer fbo;
	private Viewport viewport;
	private Mesh mesh;
	private ShaderProgram shader;
	public PolygonSpriteBatch batch;
	private ShaderProgram blurShaderHor;
	private Texture blurHorTexture;
	private FrameBuffer blurTargetHor;
	private ShaderProgram blurShaderVer;
	private FrameBuffer blurTargetVer;
	private Texture blurVerTexture;
	
	private int regionWidth;
	private int regionHeight;

	/**
	 * Half of the size given to initialize, used by autoRipple as the extent on each side of the
	 * origin.
	 */
	private int screenWidth;
	private int screenHeight;
	

	
	/**
	 * Field initializers run before the constructor body, so every instance reads these shader
	 * sources from internal files when it is created.
	 */
	final String svRipple = Gdx.files.internal("shaders/sRipple.vert").readString();
	final String sfRipple = Gdx.files.internal("shaders/sRipple.frag").readString();
	
	final String svBasic = Gdx.files.internal("shaders/sBasic.vert").readString();
	final String sfBlurHor = Gdx.files.internal("shaders/sBlurHor.frag").readString();
	final String sfBlurVer = Gdx.files.internal("shaders/sBlurVer.frag").readString();

	// These implement autoripple
	private float autoRippleTimer = 0;
	/**
	 * Seconds until the next automatic ripple; autoRipple redraws it from the range [0.3, 1.3).
	 */
	private float currentRippleInterval = 1;
	private float minRippleInterval = 0.3f;
	private float maxRippleInterval = 1.3f;
	
	/**
	 * Null when the plain quad mesh is in use, which makes update do nothing.
	 */
	public RippleSimulation rSim;
	
	MeshCreator mCreator = new MeshCreator();
	
	public ShadingMesh(int width, int height) {
		camera = new OrthographicCamera();
		camera.position.set(0, 0, 500);
		camera.update();
		// far changes after update() here, but initialize calls update() again, so the new far
		// plane takes effect.
		camera.far = 1000;

		fboQuality = Config.fboQuality;
		
		initialize(width,height);
		
	}
	
	private void initialize(int width, int height) {
		screenWidth = width / 2;
		screenHeight = height / 2;
		camera.update();
		
		// Releases the previous frame buffer, mesh, shaders and blur targets before resize builds
		// new ones; on the first call every field is still null and nothing is freed.
		this.dispose();

		// Create FBO and get its texture
		fbo = new FrameBuffer(Pixmap.Format.RGB888, width / fboQuality, height / fboQuality, false);
		fboTexture = fbo.getColorBufferTexture();
		
		viewport = new FillViewport(width, height, camera);
		
		setUpShaders(width, height);

		setFilter();
		
		// Tint modes 1 and 2 use the subdivided mesh driven by RippleSimulation; any other value
		// gets the static four-vertex quad.
		if (Config.tintInt == 1 || Config.tintInt == 2) {
			mesh = mCreator.createMesh(width, height);
			rSim = new RippleSimulation(mCreator);
		} else {
			createMesh(width, height);
			rSim = null;		
		}
			
	}
	
	public void update(float delta) {
		
		if(rSim != null){
			if(Config.tintInt == 2){
				autoRipple(delta);
			}
			
			rSim.simulate(delta);
		    	
			// Copies the simulated vertex array to the GPU mesh every frame, so the mesh shows the
			// latest ripple state.
			mesh.setVertices(rSim.mesh.verts);
		}
	}
	
	private void autoRipple(float delta){
		if(autoRippleTimer >= currentRippleInterval){
			// The frame that fires resets the timer without adding delta, then draws a new
			// interval: nextFloat() 0.5 gives 0.5 * 1.0 + 0.3 = 0.8 s.
			autoRippleTimer = 0;
			Random rand = new Random();
			currentRippleInterval = rand.nextFloat() * (maxRippleInterval - minRippleInterval) + minRippleInterval;
			
			int qsx = Math.round(rSim.quadSizeX);
			int qsy = Math.round(rSim.quadSizeY);
			// Picks a point that keeps one quad's margin from each edge: with screenWidth 400 and
			// qsx 20, the bound is 761 and the offset is -380, giving [-380, 380]. The quad size
			// must stay below half the screen, because a bound of zero or less makes nextInt throw
			// IllegalArgumentException.
			int arX = rand.nextInt((screenWidth - qsx) - (-screenWidth + qsx) + 1) + (-screenWidth + qsx);
			int arY = rand.nextInt((screenHeight - qsy) - (-screenHeight + qsy) + 1) + (-screenHeight + qsy);
			
			rSim.touch(arX, arY);
		} else {
			autoRippleTimer += delta; 
		}
	}
	
	public void render(int width, int height) {
		// Updates the camera's viewport before camera.combined is read by the passes below.
		viewport.update(width, height);

		if (Config.fboQuality > 1) {
			renderBlur(width, height);
			renderFinalFBO(blurVerTexture);
		} else {
			renderFinalFBO(fboTexture);
		}
	}
	
	/**
	 * Draws the scene texture as a full screen rectangle centred on the origin into the horizontal
	 * target. The vertical pass then reads that result, so the two passes must keep this order.
	 */
	private void renderBlur(int width, int height) {
		batch.setProjectionMatrix(camera.combined);
	
		blurTargetHor.begin();
		batch.setShader(blurShaderHor);
		batch.begin();
		batch.draw(fboTexture, width / -2, height / -2, width, height);
		batch.flush();
		batch.end();
		blurTargetHor.end();
		
		blurTargetVer.begin();
		batch.setShader(blurShaderVer);
		batch.begin();
		batch.draw(blurHorTexture, width / -2, height / -2, width, height);
		batch.flush();
		batch.end();
		blurTargetVer.end();
	}
	
	private void renderFinalFBO(Texture texture) {
		Gdx.gl20.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

		// Texture unit 1 is chosen here and is matched by the u_texture sampler uniform below.
		texture.bind(1);
		
		shader.begin();
		shader.setUniformMatrix("u_projectionViewMatrix", camera.combined);
		shader.setUniformi("u_texture", 1);
		mesh.render(shader, GL20.GL_TRIANGLES);
		shader.end();	

		// bind(1) leaves unit 1 active, so this restores unit 0 for later code that binds textures
		// without naming a unit.
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
	}
	
	public void resize(int width, int height) {		
		initialize(width,height);
	}
	
	/**
	 * filterInt 0 selects Nearest filtering and any other value selects Linear; the blur textures
	 * exist only when fboQuality is above 1.
	 */
	private void setFilter() {
		if(Config.filterInt == 0) {
			fboTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			if (Config.fboQuality > 1) {
				blurHorTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
				blurVerTexture.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
			}
		} else {
			fboTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			if (Config.fboQuality > 1) {
				blurHorTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
				blurVerTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
			}
		}
	}
	
	private void setUpShaders(int width, int height) {
		
		// Turns off pedantic mode so that setting a uniform the shader does not declare is not
		// treated as an error.
		ShaderProgram.pedantic = false;
		shader = new ShaderProgram(svRipple, sfRipple);
		if (!shader.isCompiled()) {
            Gdx.app.log("Shader Ripple", shader.getLog());
            Gdx.app.exit();
        }
		

		// Blur Shaders
		if (Config.fboQuality > 1) {
			batch = new PolygonSpriteBatch();
			float blurRadiusX = 1.0f;
			// Scales the vertical radius by the aspect ratio: 1920x1080 gives about 1.78, against
			// 1.0 horizontally.
			float blurRadiusY = (float)width / height;
			

			blurShaderHor = new ShaderProgram(svBasic, sfBlurHor);
			if (!blurShaderHor.isCompiled()) {
				Gdx.app.log("Shader Blur Horizonal", blurShaderHor.getLog());
				Gdx.app.exit();
			}
			blurShaderHor.begin();
			// Both passes receive the reduced buffer width as their resolution, for example 1920 /
			// 2 = 960.
			blurShaderHor.setUniformf("resolution", width / fboQuality);
			blurShaderHor.setUniformf("radius", blurRadiusX);
			blurShaderHor.end();
			
			blurTargetHor = new FrameBuffer(Format.RGBA8888, width / fboQuality,height / fboQuality, false);
			blurHorTexture = blurTargetHor.getColorBufferTexture();	
	
			blurShaderVer = new ShaderProgram(svBasic, sfBlurVer);
			if (!blurShaderVer.isCompiled()) {
				Gdx.app.log("Shader Blur Vertical", blurShaderVer.getLog());
				Gdx.app.exit();
			}
			blurShaderVer.begin();
			blurShaderVer.setUniformf("resolution", width / fboQuality);
			blurShaderVer.setUniformf("radius", blurRadiusY);
			blurShaderVer.end();
			
			blurTargetVer = new FrameBuffer(Format.RGBA8888, width / fboQuality,height / fboQuality, false);
			blurVerTexture = blurTargetVer.getColorBufferTexture();	
		}
	}
	
	public void dispose() {
		if(fbo != null) {
			fbo.dispose();
		}
		
		if(mesh != null) {
			mesh.dispose();
		}
		
		if(shader != null) {
			shader.dispose();
		}
		
		if(fboTexture != null) {
			fboTexture.dispose();
		}
		
		if(batch != null) {
			batch.dispose();
		}
		
		if (blurShaderHor != null) {
			blurShaderHor.dispose();
		}
		
		if (blurHorTexture != null) {
			blurHorTexture.dispose();
		}
	
		if (blurShaderVer != null) {
			blurShaderVer.dispose();
		}
		
		if (blurVerTexture != null) {
			blurVerTexture.dispose();
		}
		
		if (blurTargetHor != null) {
			blurTargetHor.dispose();
		}
		
		if (blurTargetVer != null) {
			blurTargetVer.dispose();
		}
		
	}
	
	/**
	 * Five floats per vertex, a position (x, y, z) and a texture coordinate (u, v), for the plain
	 * quad built below.
	 */
	float verts[];
	
	private void createMesh(int width, int height) {
		
		// This function's purpose is building basic mesh
		verts = new float[20];
		// Integer division truncates toward zero, so an odd width of 801 gives corners at -400 and
		// 400 and the quad is 800 units wide, centred on the camera.
		int offset = 0;
		
		// Position
		verts[offset++] = width / -2;
		verts[offset++] = height / -2;
		verts[offset++] = 0;
			
		// Textures
		verts[offset++] = 0;
		verts[offset++] = 0;
		
		// Position
		verts[offset++] = width / 2;
		verts[offset++] = height / -2;
		verts[offset++] = 0;
			
		// Textures
		verts[offset++] = 1;
		verts[offset++] = 0;

		
		// Position
		verts[offset++] = width / -2;
		verts[offset++] = height / 2;
		verts[offset++] = 0;
			
		// Textures
		verts[offset++] = 0;
		verts[offset++] = 1;
		
		// Position
		verts[offset++] = width / 2;
		verts[offset++] = height / 2;
		verts[offset++] = 0;
		
		// Textures
		verts[offset++] = 1;
		verts[offset++] = 1;
		
		
		mesh = new Mesh(false, 4, 6, 
				new VertexAttribute(VertexAttributes.Usage.Position, 3, "a_position"), 
				new VertexAttribute(VertexAttributes.Usage.TextureCoordinates, 2, "a_texCoord0")); 	

		mesh.setVertices(verts);
		// Two counter-clockwise triangles, (0, 1, 2) and (1, 3, 2), share the diagonal between the
		// bottom-right and top-left corners.
		mesh.setIndices(new short[] {0,1,2,1,3,2});
	}
	
}
