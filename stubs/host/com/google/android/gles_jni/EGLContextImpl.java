// Part of the EGL driver stand-in (see EGLImpl.java): a rendering context handle with no GL behind
// it, as the device has no GPU to draw with.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    final long handle;

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    /**
     * Returns null here, unlike Android's, which returns a GL object.
     */
    @Override
    public GL getGL() {
        return null;
    }
}
