/*
 * Stand-in for the GPU's EGL context (test scope): replaces android-all's class of the same name,
 * whose constructor builds a JNI GLImpl. EGL10.EGL_NO_CONTEXT is one of these.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    public EGLContextImpl(long handle) {
    }

    @Override
    public GL getGL() {
        return null;
    }
}
