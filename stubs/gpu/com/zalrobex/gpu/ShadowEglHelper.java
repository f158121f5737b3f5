/*
 * Stand-in for the GPU (test scope): GLSurfaceView's EglHelper hands the GL thread a GL10 that
 * does nothing and names an OpenGL ES 2.0 version.
 */
package com.zalrobex.gpu;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {
    @Implementation
    protected GL createGL() {
        return (GL) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {GL.class, GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGetString")) return "OpenGL ES 2.0 stand-in";
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) return false;
                    if (type == int.class) return 0;
                    return null;
                });
    }
}
