/*
 * Stand-in for Android's native GL binding, which has no GPU to reach here (a renderer is not
 * rebuilt). The test class path puts it before android-all's, so EGLContext finds this one; the
 * host draws through HostGLES20 instead.
 */
package com.google.android.gles_jni;

/**
 * Implements no GL interface, unlike Android's.
 */
public class GLImpl {
	public GLImpl() {
	}
}
