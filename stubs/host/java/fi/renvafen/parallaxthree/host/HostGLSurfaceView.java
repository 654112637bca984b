/*
 * Stand-in for GLSurfaceView's GL thread (there is no GPU here, and the thread would die on the
 * stand-in EGL): the view keeps its renderer to itself and starts no thread, and WallpaperHost
 * plays that thread by calling the renderer.
 */
package fi.renvafen.parallaxthree.host;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class HostGLSurfaceView extends ShadowGLSurfaceView {
	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void queueEvent(Runnable event) {
	}

	@Implementation
	protected void surfaceCreated(SurfaceHolder holder) {
	}

	@Implementation
	protected void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Implementation
	protected void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Implementation
	protected void onAttachedToWindow() {
	}

	@Implementation
	protected void onDetachedFromWindow() {
	}
}
