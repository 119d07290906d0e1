// Stand-in for the device's EGL driver, whose native code Robolectric does not have. The JVM loads
// javax.microedition.khronos outside Robolectric's sandbox, so EGLContext.getEGL() finds this class
// first on the test class path. It is a device without a usable GPU: the display initializes as
// EGL 1.4 and offers no frame buffer configuration, so nothing can be drawn with it.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EGLImpl implements EGL10 {
    private int error = EGL_SUCCESS;

    private boolean fail(int code) {
        error = code;
        return false;
    }

    /**
     * Accepts any display, even EGL_NO_DISPLAY from eglGetDisplay, where real EGL fails with
     * EGL_BAD_DISPLAY.
     */
    public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
        majorMinor[0] = 1;
        majorMinor[1] = 4;
        return true;
    }

    /**
     * Always succeeds with zero matches, where a device lists its supported configurations.
     */
    public boolean eglChooseConfig(EGLDisplay display, int[] attributes, EGLConfig[] configs, int size, int[] count) {
        count[0] = 0;
        return true;
    }

    public boolean eglGetConfigs(EGLDisplay display, EGLConfig[] configs, int size, int[] count) {
        count[0] = 0;
        return true;
    }

    public EGLDisplay eglGetDisplay(Object nativeDisplay) {
        return EGL_NO_DISPLAY;
    }

    public int eglGetError() {
        int last = error;
        error = EGL_SUCCESS;
        return last;
    }

    /**
     * Other names give an empty string, where real EGL reports vendor or extension text.
     */
    public String eglQueryString(EGLDisplay display, int name) {
        return name == EGL_VERSION ? "1.4" : "";
    }

    public boolean eglTerminate(EGLDisplay display) {
        return true;
    }

    public boolean eglReleaseThread() {
        return true;
    }

    /**
     * Context and surface creation always fail with EGL_BAD_CONFIG, where a GPU device would
     * create them.
     */
    public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
        fail(EGL_BAD_CONFIG);
        return EGL_NO_CONTEXT;
    }

    public EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attributes) {
        fail(EGL_BAD_CONFIG);
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreatePixmapSurface(EGLDisplay display, EGLConfig config, Object pixmap, int[] attributes) {
        fail(EGL_BAD_CONFIG);
        return EGL_NO_SURFACE;
    }

    public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
        fail(EGL_BAD_CONFIG);
        return EGL_NO_SURFACE;
    }

    public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        // Succeeds only when unbinding with EGL_NO_CONTEXT.
        return context == EGL_NO_CONTEXT || fail(EGL_BAD_CONTEXT);
    }

    public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
        return fail(EGL_BAD_CONTEXT);
    }

    public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglCopyBuffers(EGLDisplay display, EGLSurface surface, Object pixmap) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        return fail(EGL_BAD_SURFACE);
    }

    public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return fail(EGL_BAD_CONFIG);
    }

    public boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value) {
        return fail(EGL_BAD_CONTEXT);
    }

    public boolean eglQuerySurface(EGLDisplay display, EGLSurface surface, int attribute, int[] value) {
        return fail(EGL_BAD_SURFACE);
    }

    public EGLContext eglGetCurrentContext() {
        return EGL_NO_CONTEXT;
    }

    public EGLDisplay eglGetCurrentDisplay() {
        return EGL_NO_DISPLAY;
    }

    public EGLSurface eglGetCurrentSurface(int readdraw) {
        return EGL_NO_SURFACE;
    }

    public boolean eglWaitGL() {
        return true;
    }

    public boolean eglWaitNative(int engine, Object bindTarget) {
        return true;
    }
}
