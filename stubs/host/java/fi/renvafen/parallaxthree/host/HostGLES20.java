/*
 * Stand-in for the GPU behind android.opengl.GLES20 (a renderer is not rebuilt). Robolectric's
 * ShadowGLES20 hands out handles and reports complete frame buffers; this adds the IntBuffer
 * queries that libGDX makes: every shader compiles and links, with no active attributes or
 * uniforms to list, and the largest texture is maxTextureSize, which a test may lower (and restores).
 */
package fi.renvafen.parallaxthree.host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class HostGLES20 extends ShadowGLES20 {
	public static int maxTextureSize = 4096;

	@Implementation
	protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
		params.put(0, pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
		params.put(0, pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
	}

	@Implementation
	protected static void glGetIntegerv(int pname, IntBuffer params) {
		// Every pname except GL_MAX_TEXTURE_SIZE reads 0, where a real GPU reports its own limits.
		params.put(0, pname == GLES20.GL_MAX_TEXTURE_SIZE ? maxTextureSize : 0);
	}

	@Implementation
	protected static String glGetString(int name) {
		return name == GLES20.GL_EXTENSIONS ? "" : "OpenGL ES 2.0 host";
	}
}
