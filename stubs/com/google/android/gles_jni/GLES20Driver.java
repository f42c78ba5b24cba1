// Stand-in for the device's OpenGL ES 2.0 driver behind android.opengl.GLES20 (what libGDX's
// AndroidGL20 calls) under Robolectric, which has no GPU. Robolectric's sandbox reads each android.*
// class from android-all before the class path, so a same-named class there is never loaded (the EGL
// stand-ins are, because javax.microedition classes load outside the sandbox); this is a Robolectric
// shadow of GLES20 instead, named in src/test/resources/robolectric.properties. It answers as a
// working driver does where the game needs an answer: its strings, new ids, shaders that compile and
// programs that link. Robolectric makes every other (native) GLES20 call do nothing: nothing is drawn.
package com.google.android.gles_jni;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class GLES20Driver {
    private static int lastId;

    @Implementation
    protected static String glGetString(int name) {
        return name == GLES20.GL_VERSION ? "OpenGL ES 2.0" : name == GLES20.GL_EXTENSIONS ? "" : "stand-in";
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return ++lastId;
    }

    @Implementation
    protected static int glCreateProgram() {
        return ++lastId;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) textures[offset + i] = ++lastId;
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) buffers[offset + i] = ++lastId;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
