/*
 * Reads the GL vendor and renderer strings once, lazily, and keeps them lowercased in static
 * fields. If the calling thread has no current EGL context, initializeIfNeeded builds a throwaway
 * 1x1 pbuffer surface and an ES2 context, queries the strings, then unbinds and destroys them.
 * Otherwise it queries the context that is already current. Only the renderer is exposed. If
 * detection fails early it is an empty string.
 */
package org.chromium.base;

import android.opengl.EGL14;
import android.opengl.GLES10;

import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper {

    private static final String TAG = "gpuprocess.EglHelper";

    private static boolean sInitalized = false;

    private static String sVendor;
    private static String sRenderer;

    private static synchronized void initializeIfNeeded() {
        if (sInitalized) return;
        // The flag is raised before any work, so a failed detection is never retried. Later
        // callers get whatever value was left, for example "" when eglChooseConfig found no
        // config.
        sInitalized = true;

        sVendor = "";
        sRenderer = "";
        try {
            EGL10 egl = (EGL10)EGLContext.getEGL();
            // eglGetCurrentContext is per thread, so the temporary context is only built on a
            // thread with nothing bound. An existing context is used and not disturbed.
            if (egl.eglGetCurrentContext() == EGL10.EGL_NO_CONTEXT) {
                EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                egl.eglInitialize(display, null);

                // Pick a pbuffer-capable ES2 config.
                int[] configSpec = {
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL10.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
                };
                int[] num_config = new int[1];
                EGLConfig[] configs = new EGLConfig[1];
                egl.eglChooseConfig(display, configSpec, configs, 1, num_config);
                // Zero matching configs ends detection with both strings still "". The display is
                // terminated first so it is not left initialized.
                if (num_config[0] != 1) {
                    Log.e("gpuprocess", "EglHelper:eglChooseConfig failed");
                    egl.eglTerminate(display);
                    return;
                }

                // The surface is 1x1 because it exists only so the context can be made current.
                // Nothing is drawn.
                int[] v = { EGL10.EGL_WIDTH, 1, EGL10.EGL_HEIGHT, 1, EGL10.EGL_NONE };
                EGLSurface surface = egl.eglCreatePbufferSurface(display, configs[0], v);
                if (EGL10.EGL_NO_SURFACE == surface) {
                    Log.e("gpuprocess", "EglHelper:eglCreatePbufferSurface failed");
                    egl.eglTerminate(display);
                    return;
                }

                // The client version 2 matches the EGL_OPENGL_ES2_BIT requested in the config.
                int[] attr = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
                EGLContext context = egl.eglCreateContext(display, configs[0], egl.EGL_NO_CONTEXT,
                        attr);
                // glGetString needs a current context, so the context is bound before the two
                // queries.
                egl.eglMakeCurrent(display, surface, surface, context);

                sVendor = GLES10.glGetString(GLES10.GL_VENDOR);
                sRenderer = GLES10.glGetString(GLES10.GL_RENDERER);

                // The context and surface are unbound before being destroyed, and the display is
                // terminated last.
                egl.eglMakeCurrent(display, egl.EGL_NO_SURFACE, egl.EGL_NO_SURFACE,
                        egl.EGL_NO_CONTEXT);
                egl.eglDestroyContext(display, context);

                egl.eglDestroySurface(display, surface);
                egl.eglTerminate(display);
            } else {
                sVendor = GLES10.glGetString(GLES10.GL_VENDOR);
                sRenderer = GLES10.glGetString(GLES10.GL_RENDERER);
            }

            // Lowercasing uses the default locale. Any exception from here or earlier is caught
            // below and only logged.
            sVendor = sVendor.toLowerCase(Locale.getDefault());
            sRenderer = sRenderer.toLowerCase(Locale.getDefault());
            Log.rInfo(TAG, String.format("vendor: %s, renderer: %s", sVendor, sRenderer));
        } catch(Throwable e) {
            Log.e(TAG, "initialize exception", e);
        }
    }

    /**
     * Blocks on first use because initializeIfNeeded is synchronized.
     */
    public static String getRenderer() {
        initializeIfNeeded();
        return sRenderer;
    }
}
