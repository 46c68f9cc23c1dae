// Stand-in for the EGL helper library com.a.a.a (a window surface): an EGL14 window surface.
package com.a.a.a;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/** An EGL window surface on an Android Surface of core's display. */
public class i {
    final c core;
    final Surface surface;
    final boolean releaseSurface;
    EGLSurface eglSurface;

    public i(c core, Surface surface, boolean releaseSurface) {
        this.core = core;
        this.surface = surface;
        this.releaseSurface = releaseSurface;
        eglSurface = EGL14.eglCreateWindowSurface(core.display, core.config, surface, new int[] {EGL14.EGL_NONE}, 0);
    }

    /** Sets the presentation time of the next frame, in nanoseconds. */
    public void a(long nanos) {
        EGLExt.eglPresentationTimeANDROID(core.display, eglSurface, nanos);
    }

    /** Makes this surface current. */
    public void b() {
        EGL14.eglMakeCurrent(core.display, eglSurface, eglSurface, core.context);
    }

    /** Shows the frame drawn. */
    public boolean c() {
        return EGL14.eglSwapBuffers(core.display, eglSurface);
    }

    /** Releases the EGL surface, and the Surface when it was handed over. */
    public void d() {
        EGL14.eglDestroySurface(core.display, eglSurface);
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (releaseSurface && surface != null) surface.release();
    }
}
