// Stand-in for the device's EGL context under Robolectric (which cannot load the native one): a
// context with no GL behind it. EGL10's EGL_NO_CONTEXT is one of these.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    final long handle;

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
