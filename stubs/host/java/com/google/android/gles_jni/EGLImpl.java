/*
 * Stand-in for Android's native EGL, which has no GPU to reach here (a renderer is not rebuilt).
 * The test class path puts it before android-all's, so EGLContext.getEGL() finds this one. It
 * reports one display with one RGBA8888 configuration that supports OpenGL ES 2.0, which is what
 * libGDX checks; the GL thread that would use the rest never starts under the host.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
	private static final EGLDisplay DISPLAY = new EGLDisplay() {
	};
	private static final EGLConfig CONFIG = new EGLConfig() {
	};

	public EGLDisplay eglGetDisplay(Object nativeDisplay) {
		return DISPLAY;
	}

	public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
		if (majorMinor != null) {
			majorMinor[0] = 1;
			majorMinor[1] = 4;
		}
		return true;
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attribs, EGLConfig[] configs, int size, int[] count) {
		if (configs != null && size > 0) {
			configs[0] = CONFIG;
		}
		// Always reports one match, even for a null array or a size of 0, where Android's EGL
		// reports how many configurations matched.
		count[0] = 1;
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		switch (attribute) {
		case EGL_RED_SIZE:
		case EGL_GREEN_SIZE:
		case EGL_BLUE_SIZE:
		case EGL_ALPHA_SIZE:
			value[0] = 8;
			break;
		case EGL_DEPTH_SIZE:
			value[0] = 16;
			break;
		default:
			value[0] = 0;
		}
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}

	public EGLContext eglGetCurrentContext() {
		return EGL_NO_CONTEXT;
	}

	public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object nativePixmap) {
		return false;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext shareContext, int[] attribs) {
		// Returns null, where Android's binding returns a new context, or EGL_NO_CONTEXT on
		// failure.
		return null;
	}

	public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs) {
		return null;
	}

	public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object nativePixmap, int[] attribs) {
		return null;
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object nativeWindow, int[] attribs) {
		return null;
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return false;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return false;
	}

	public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
		return false;
	}

	public EGLDisplay eglGetCurrentDisplay() {
		return null;
	}

	public EGLSurface eglGetCurrentSurface(int readDraw) {
		return null;
	}

	public int eglGetError() {
		// Always EGL_SUCCESS, whatever the earlier calls returned.
		return EGL_SUCCESS;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return false;
	}

	public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
		return false;
	}

	public String eglQueryString(EGLDisplay display, int name) {
		return null;
	}

	public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
		return false;
	}

	public boolean eglReleaseThread() {
		return false;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return false;
	}

	public boolean eglWaitGL() {
		return false;
	}

	public boolean eglWaitNative(int engine, Object bindTarget) {
		return false;
	}
}
