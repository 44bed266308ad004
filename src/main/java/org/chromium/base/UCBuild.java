/*
 * Build-wide switches for the engine, fixed when the class is initialized: Android API-level
 * checks, embedded-surface support, debug system-property names and the flags read from them.
 * Static fields initialize in textual order, so each derived flag is declared below the fields it
 * reads. The property-backed flags are looked up through SystemProperties once, during class
 * initialization, so property changes made afterwards do not reach the final fields. A few fields
 * are non-final and can be reassigned by other code at run time.
 */
package org.chromium.base;

import android.os.Build;

import org.chromium.base.helper.SystemProperties;

public final class UCBuild {
    /**
     * Both are compile-time constants, so they are inlined into referencing classes and branches
     * guarded by them can be dropped; changing either needs those classes recompiled.
     */
    public static final boolean IS_DEVTOOLS_ENABLE = false;
    public static final boolean IS_DEBUGGABLE = false;

    /**
     * Not final: other code may reassign this and IS_TEST_SHELL at run time, so readers see
     * whatever was last written rather than a build-time value.
     */
    public static boolean IS_HW_ACCELERATED = true;

    public static boolean IS_TEST_SHELL = false;

    /**
     * True below API 23 (M). IS_EMBED_SURFACE_SUPPORT reads it, so it must stay declared above
     * that field.
     */
    public static final boolean ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

    /**
     * Needs both API 22 and a release string exactly equal to "5.1.1"; a device reporting API 22
     * with release "5.1" gives false.
     */
    public static final boolean RELEASE_VIRTUAL_DISPLAY_WHEN_EMBED_VIEW_HIDE =
            Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.RELEASE.contentEquals("5.1.1");

    /**
     * Works out to true only from API 21 up. On API 19 the virtual-display branch applies and 19 <
     * 21 gives false. On API 22 the same branch gives true. On API 24 the other branch applies and
     * 24 >= 16 gives true.
     */
    public static final boolean IS_EMBED_SURFACE_SUPPORT = ENABLE_EMBED_SURFACE_USE_VIRTUAL_DISPLAY
            ? Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP : Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;

    /**
     * The property names below are compile-time constants; each flag further down reads one of
     * them once, passing the fallback shown at its call.
     */
    public static final String DEBUG_FORCE_GPU_RASTERIZATION = "debug.uc.force_gpu_raster";

    public static final String DEBUG_DISABLE_GPU_RASTERIZATION = "debug.uc.disable_gpu_raster";

    public static final String DEBUG_WEBVIEW_VISIBILITY_AFFECT_CC =
            "debug.uc.webview_v_affect_cc";

    public static final String DEBUG_FORCE_USE_32BITS_BITMAP_TO_CAPTURE =
            "debug.uc.force_32bits_bitmap";

    public static final String DEBUG_DISABLE_EMBED_SURFACE = "debug.uc.disable_embed_surface";

    public static final String DEBUG_WEBVIEW_MULTI_PROCESS_MODE = "debug.uc.sandbox_renderer2";

    public static final String DEBUG_RENDERER_WAIT_FOR_DEBUGGER = "debug.uc.renderer_wait";

    public static final String DEBUG_RENDERER_DEBUG_LOG = "debug.uc.renderer_debug_log";

    public static final String DEBUG_USE_EXTERNAL_SO = "debug.uc.use_external_so";

    public static final String DEBUG_RENDER_SERVICE_SPEEDUP = "debug.uc.service_speedup";

    public static final String DEBUG_FPS = "debug.uc.fps";

    public static final String DEBUG_FPS_EX = "debug.uc.fpsex";

    public static final String DEBUG_FPS_CANVAS = "debug.uc.fps_canvas";

    public static final String DEBUG_SW_RENDERING = "debug.uc.use_sw_rendering";

    public static final String DEBUG_EMBED_VIEW_LOG = "debug.uc.embed_view_log";

    public static final boolean FORCE_GPU_RASTERIZATION =
            SystemProperties.getBoolean(DEBUG_FORCE_GPU_RASTERIZATION, false);

    public static final boolean DISABLE_GPU_RASTERIZATION =
            SystemProperties.getBoolean(DEBUG_DISABLE_GPU_RASTERIZATION, false);

    /**
     * Unlike most flags here, the fallback passed is true.
     */
    public static final boolean ENABLE_WEBVIEW_VISIBILITY_AFFECT_CC =
            SystemProperties.getBoolean(DEBUG_WEBVIEW_VISIBILITY_AFFECT_CC, true);

    /**
     * Non-final, so code can overwrite the property-derived value later.
     */
    public static boolean FORCE_USE_32BITS_BITMAP_TO_CAPTURE =
            SystemProperties.getBoolean(DEBUG_FORCE_USE_32BITS_BITMAP_TO_CAPTURE, false);

    /**
     * Below API 21 embedded surfaces are unsupported, so this is forced true and the property is
     * never read; only on supported devices does the property decide.
     */
    public static final boolean DISABLE_EMBED_SURFACE =
            IS_EMBED_SURFACE_SUPPORT ? SystemProperties.getBoolean(
                                               DEBUG_DISABLE_EMBED_SURFACE, false)
                                     : true;

    /**
     * Integer property, with -1 passed as the fallback.
     */
    public static final int WEBVIEW_MULTI_PROCESS_MODE =
            SystemProperties.getInt(DEBUG_WEBVIEW_MULTI_PROCESS_MODE, -1);

    public static final boolean ENABLE_RENDERER_WAIT_FOR_DEBUGGER =
            SystemProperties.getBoolean(DEBUG_RENDERER_WAIT_FOR_DEBUGGER, false);

    public static final boolean ENABLE_RENDERER_DEBUG_LOG =
            SystemProperties.getBoolean(DEBUG_RENDERER_DEBUG_LOG, false);

    /**
     * Also passes true as its fallback.
     */
    public static final boolean ENABLE_RENDER_SERVICE_SPEEDUP =
            SystemProperties.getBoolean(DEBUG_RENDER_SERVICE_SPEEDUP, true);

    public static final boolean ENABLE_EMBED_VIEW_LOG =
            SystemProperties.getBoolean(DEBUG_EMBED_VIEW_LOG, false);

    // Current mandatory paks.
    public static final String[] MANDATORY_PAKS = new String[] {
        "icudtl.dat", "webviewuc.pak", "en-US_uc.pak", "zh-CN_uc.pak"
    };
    /**
     * Platform API levels used by the ANDROID_*_OR_ABOVE checks below.
     */
    public static final int JELLY_BEAN = 16;
    public static final int ANDROID_4_2 = 17;
    public static final int LOLLIPOP = 21;
    public static final int M = 23;
    public static final int N = 24;
    /**
     * True up to API 19 (KITKAT), while GPU_THREAD_IS_RENDER_THREAD starts at API 21, so on API 20
     * both flags are false.
     */
    public static final boolean GPU_THREAD_IS_UI_THREAD = Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT;

    public static final boolean GPU_THREAD_IS_RENDER_THREAD = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    public static final boolean ANDROID_L_OR_ABOVE =
            android.os.Build.VERSION.SDK_INT >= LOLLIPOP;
    public static final boolean ANDROID_JELLY_BEAN_OR_ABOVE =
            android.os.Build.VERSION.SDK_INT >= JELLY_BEAN;
    public static final boolean ANDROID_4_2_OR_ABOVE =
            Build.VERSION.SDK_INT >= ANDROID_4_2;
    public static final boolean ANDROID_M_OR_ABOVE =
            Build.VERSION.SDK_INT >= M;
    public static final boolean ANDROID_N_OR_ABOVE =
            Build.VERSION.SDK_INT >= N;
    public static final boolean ANDROID_Q_OR_ABOVE =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    /**
     * Whether the GPU runs in a process of its own; the engine sets it when it starts one.
     */
    public static boolean IS_GPU_PROCESS_MODE = false;

}
