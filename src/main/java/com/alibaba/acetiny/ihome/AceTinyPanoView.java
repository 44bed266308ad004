/*
 * Hosts a panorama renderer inside a TextureView and drives it from one looper thread that holds
 * all EGL state. View callbacks (attach, detach, surface available, resized, destroyed) and public
 * calls become RunStateEvent messages on that thread's handler. The handler sets up the context
 * and window surface, hands textures and attributes to PanoRenderer, and runs a self-rescheduling
 * frame loop while resumed. reset queues a default image, six cube faces and optionally four
 * overlay images on a ResourceGroup, then passes the resulting buffers to the thread once all have
 * loaded. onDestroy quits the thread, and a later reset can start a fresh one.
 */
package com.alibaba.acetiny.ihome;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.TextureView;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import tb.ModuleInitializer;

public class AceTinyPanoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * The what value of every Message this view posts; handleMessage ignores any other code, and
     * removal of a pending NEXT_FRAME is keyed on it together with the event object.
     */
    private static final int RUN_STATE_CHANGED_MSG_CODE = 2269;
    private PanoAttributes mattri;
    private String Tag = "AceTinyPanoView";
    /**
     * True once onAllLoaded has handed a complete set of buffers to the render thread; reset uses
     * it with mCurrentUrlString to skip reloading the same panorama.
     */
    private boolean resourceReady = false;
    private PanoResources mResources = new PanoResources();
    private String mCurrentUrlString = "";
    /**
     * Loader for the current panorama; reset releases the previous one before replacing it.
     */
    private ResourceGroup mGroup = null;
    private int mEGLContextClientVersion = 2;
    /**
     * Frames per second used for the NEXT_FRAME delay; the constructor replaces it with the
     * display refresh rate when that lookup succeeds.
     */
    private float mFrameRate = 30.0f;
    RenderThread mRenderThread = null;
    /**
     * Set by enableDrawFirstImage and cleared by onDestroy; gates whether onImageLoaded draws
     * early images.
     */
    boolean enableDrawFirstImage = false;
    private PanoRenderer mRenderer = null;

    static {
        ModuleInitializer.register(-1778347898);
        ModuleInitializer.register(714349968);
    }

    /**
     * Buffers handed to the renderer: cube faces in right, left, top, bottom, front, back order
     * and overlays in line, back, tag, back_sel order, matching the URL order built in reset.
     */
    class PanoResources {
        ByteBuffer[] cubeFaces = new ByteBuffer[6];
        ByteBuffer[] overlayImages = new ByteBuffer[4];

        static {
            ModuleInitializer.register(-1562536162);
        }
    }

    /**
     * Kinds of message the render thread handles; each is sent as the obj of a
     * RUN_STATE_CHANGED_MSG_CODE message, and the handler compares them with ==.
     */
    enum RunStateEvent {
        PAUSE,
        RESUME,
        QUIT,
        SURFACE_LOST,
        SURFACE_ACQUIRED,
        SURFACE_CHANGED,
        NEXT_FRAME,
        RESET,
        CLEAR,
        LOGICRESUME,
        LOGICPAUSE,
        DRAWTEXTURE
    }

    private interface ConfigChooser {
        EGLConfig chooseConfig(EGL10 egl10, EGLDisplay eGLDisplay);
    }

    /**
     * Makes sure a render thread is running, then reloads the panorama described by attri.config
     * unless its first texture URL matches the loaded one and resources are ready. Reloading posts
     * CLEAR, swaps in the new attributes and a fresh PanoResources, and starts an asynchronous
     * load whose callbacks feed the render thread.
     */
    public void reset(Context context, PanoAttributes attri) {
        RenderThread renderThread = this.mRenderThread;
        // Restarts the render thread after onDestroy or after it has ended. onDestroy cleared the
        // renderer, so a new one is made as in the constructor.
        if (renderThread == null || !renderThread.isAlive()) {
            if (this.mRenderer == null) {
                this.mRenderer = new PanoRenderer(context, getWidth(), getHeight());
                this.mRenderer.setFrameRate(this.mFrameRate);
            }
            this.mRenderThread = new RenderThread(this.mRenderer);
            this.mRenderThread.start();
            // The surface and attach callbacks have already run for this view, so once the new
            // thread's handler exists it is handed the current surface and resumed.
            while (this.mRenderThread.handler == null) {
                // Busy-waits because handler is assigned inside run on the new thread; until then
                // postEvent and onSurfaceAcquired would drop the events.
                Thread.yield();
            }
            if (isAvailable()) {
                this.mRenderThread.onSurfaceAcquired(getSurfaceTexture(), getWidth(), getHeight());
            }
            if (isAttachedToWindow()) {
                this.mRenderThread.resumeRendering();
            }
        }
        // If panoParams or its textures array is missing, the lookup throws; the exception is only
        // logged and the reload goes ahead as if the URL had changed.
        JSONObject obj = (JSONObject) attri.config;
        if (obj != null) {
            try {
                String url = obj.getJSONObject("panoParams").getJSONArray("textures").getString(0);
                if (this.mCurrentUrlString.contentEquals(url) && this.resourceReady) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // CLEAR is queued before the new resources exist, so the render thread drops the old
        // textures and any stored first image before the RESET that setResources posts later.
        this.mRenderThread.clearResources(attri);
        initAttributes(context, attri);
        this.mResources = new PanoResources();
        ResourceGroup oldGroup = this.mGroup;
        if (oldGroup != null) {
            oldGroup.release();
        }
        this.resourceReady = false;
        // Prefers the external cache directory and falls back to the internal cache when
        // getExternalCacheDir returns null.
        java.io.File cacheDir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        this.mGroup = new ResourceGroup(cacheDir.getPath() + "/ace_tiny_resources");
        if (obj != null) {
            ArrayList<String> group = new ArrayList<>();
            try {
                JSONObject panoParams = obj.getJSONObject("panoParams");
                String str = panoParams.getJSONArray("textures").getString(0);
                // Query suffix appended to every panorama image; textureSize fills the %d, so 1024
                // gives l_1024.
                String size = String.format("?x-oss-process=image/resize,l_%d,limit_0/format,webp&imgwebptag=0", Integer.valueOf(attri.textureSize));
                // Index 0 of the load results is the default texture, which onAllLoaded does not
                // copy into PanoResources.
                group.add(String.format("%s%s", panoParams.getString("defaultTexture"), size));
                // Recorded before loading so that a repeated reset with the same URL returns early
                // once resourceReady is true.
                this.mCurrentUrlString = str;
                ArrayList<String> nameList = new ArrayList<>();
                nameList.add("right");
                nameList.add("left");
                nameList.add("top");
                nameList.add("bottom");
                nameList.add("front");
                nameList.add("back");
                // The textures entry plus suffix is itself used as a format pattern whose
                // specifier receives each face name, giving results 1 to 6 in right, left, top,
                // bottom, front, back order.
                for (int i = 0; i < nameList.size(); i++) {
                    group.add(String.format(str + size, nameList.get(i)));
                }
                // Overlays fill results 7 to 10. Without iconBaseUrl only seven URLs are queued,
                // and onAllLoaded then returns before applying anything because it requires eleven
                // results.
                if (attri.iconBaseUrl != null) {
                    ArrayList<String> overlayList = new ArrayList<>();
                    overlayList.add("line.png");
                    overlayList.add("back.png");
                    overlayList.add("tag.png");
                    overlayList.add("back_sel.png");
                    for (int i2 = 0; i2 < overlayList.size(); i2++) {
                        group.add(String.format("%s/%s?x-oss-process=image/format,webp&imgwebptag=0", attri.iconBaseUrl, overlayList.get(i2)));
                    }
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            this.mGroup.load(group, new ResourceGroupListener() {
                @Override
                public void onAllLoaded() {
                    // onDestroy may have cleared the thread while the load was running.
                    if (AceTinyPanoView.this.mRenderThread == null) {
                        return;
                    }
                    ArrayList<ByteBuffer> resArr = AceTinyPanoView.this.mGroup.getResults();
                    // Exactly eleven buffers are needed: one default texture, six faces and four
                    // overlays. Results are read from mGroup, the group current when the callback
                    // runs.
                    if (resArr == null || resArr.size() != 11) {
                        return;
                    }
                    AceTinyPanoView.this.mResources.cubeFaces[0] = resArr.get(1);
                    AceTinyPanoView.this.mResources.cubeFaces[1] = resArr.get(2);
                    AceTinyPanoView.this.mResources.cubeFaces[2] = resArr.get(3);
                    AceTinyPanoView.this.mResources.cubeFaces[3] = resArr.get(4);
                    AceTinyPanoView.this.mResources.cubeFaces[4] = resArr.get(5);
                    AceTinyPanoView.this.mResources.cubeFaces[5] = resArr.get(6);
                    AceTinyPanoView.this.mResources.overlayImages[0] = resArr.get(7);
                    AceTinyPanoView.this.mResources.overlayImages[1] = resArr.get(8);
                    AceTinyPanoView.this.mResources.overlayImages[2] = resArr.get(9);
                    AceTinyPanoView.this.mResources.overlayImages[3] = resArr.get(10);
                    // setResources stores the set on the render thread and posts RESET, which
                    // applies it at once if the surface is ready, or otherwise on the next
                    // SURFACE_ACQUIRED.
                    AceTinyPanoView.this.mRenderThread.setResources(AceTinyPanoView.this.mResources);
                    AceTinyPanoView.this.resourceReady = true;
                }

                @Override
                public void onImageLoaded(ByteBuffer data) {
                    String tag = AceTinyPanoView.this.Tag;
                    // Draws only when enabled and while both the thread and the renderer still
                    // exist after onDestroy.
                    if (!AceTinyPanoView.this.enableDrawFirstImage || AceTinyPanoView.this.mRenderThread == null || AceTinyPanoView.this.mRenderer == null) {
                        return;
                    }
                    // prepareFirstImage runs on the calling thread. The buffer itself is stored on
                    // the render thread and drawn there through DRAWTEXTURE, and drawn again after
                    // each new surface until CLEAR drops it.
                    AceTinyPanoView.this.mRenderer.prepareFirstImage();
                    AceTinyPanoView.this.mRenderThread.setTextureData(data);
                }
            });
        }
    }

    /**
     * The stored attributes are read by the render thread in applyPendingState when a RESET is
     * processed.
     */
    public void initAttributes(Context context, PanoAttributes Attri) {
        this.mattri = Attri;
    }

    /**
     * Starts the render thread immediately, before any surface exists; the surface and attach
     * callbacks feed it later through this view's listener. A 60 Hz display, for example, gives a
     * NEXT_FRAME delay of about 16 ms.
     */
    public AceTinyPanoView(Context context) {
        super(context);
        try {
            this.mFrameRate = ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRefreshRate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setSurfaceTextureListener(this);
        if (this.mRenderer == null) {
            this.mRenderer = new PanoRenderer(context, getWidth(), getHeight());
            this.mRenderer.setFrameRate(this.mFrameRate);
        }
        if (this.mRenderThread == null) {
            this.mRenderThread = new RenderThread(this.mRenderer);
            this.mRenderThread.start();
        }
    }

    /**
     * Posts QUIT and drops both references; the thread tears down EGL and ends its looper from its
     * own queue, and a later reset builds a new renderer and thread.
     */
    public void onDestroy() {
        this.enableDrawFirstImage = false;
        if (this.mRenderThread != null) {
            this.mRenderThread.quit2();
            this.mRenderThread = null;
        }
        this.mRenderer = null;
    }

    /**
     * Pauses only the renderer's logic through LOGICPAUSE and LOGICRESUME; unlike
     * pauseRenderThread, the frame loop keeps running.
     */
    public void setPaused(boolean paused) {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread != null) {
            if (paused) {
                renderThread.pauseLogic();
            } else {
                renderThread.resumeLogic();
            }
        }
    }

    /**
     * RESUME sets resumed, and the handler then schedules the first NEXT_FRAME.
     */
    public void resumeRenderThread() {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread != null) {
            renderThread.resumeRendering();
        }
    }

    /**
     * PAUSE clears resumed, so no further NEXT_FRAME is scheduled and one already queued returns
     * without drawing.
     */
    public void pauseRenderThread() {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread != null) {
            renderThread.pause();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeRenderThread();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseRenderThread();
    }

    /**
     * Hands the SurfaceTexture and size to the render thread, which creates EGL state and a window
     * surface on SURFACE_ACQUIRED.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread != null) {
            renderThread.onSurfaceAcquired(surface, width, height);
        }
    }

    /**
     * The sizes are stored at once and applied on the render thread by SURFACE_CHANGED, which logs
     * and skips the resize when no surface can be made current.
     */
    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread != null) {
            renderThread.onSurfaceChanged(width, height);
        }
    }

    /**
     * Returning false tells TextureView not to release the SurfaceTexture itself; the render
     * thread destroys its EGL window surface asynchronously through SURFACE_LOST.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        RenderThread renderThread = this.mRenderThread;
        if (renderThread == null) {
            return false;
        }
        renderThread.surfaceLost();
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    public void enableDrawFirstImage() {
        this.enableDrawFirstImage = true;
    }

    /**
     * Called directly on the caller's thread rather than posted to the render thread.
     */
    public void lookAtMainItem() {
        PanoRenderer renderer = this.mRenderer;
        if (renderer != null) {
            renderer.lookAtMainItem();
        }
    }

    /**
     * Runs the two-pass eglChooseConfig query with the spec, then leaves the final pick to
     * filterConfigs. A failed query, zero matches or a null pick each throw
     * IllegalArgumentException.
     */
    private abstract class BaseConfigChooser implements ConfigChooser {
        protected int[] configSpec;

        static {
            ModuleInitializer.register(878632842);
            ModuleInitializer.register(2030168109);
        }

        abstract EGLConfig filterConfigs(EGL10 egl10, EGLDisplay eGLDisplay, EGLConfig[] eGLConfigArr);

        public BaseConfigChooser(int[] configSpec) {
            this.configSpec = withClientVersion(configSpec);
        }

        @Override
        public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
            // The first call only counts matches into num_config; the second fills an array of
            // that size.
            int[] num_config = new int[1];
            EGLConfig chosenConfig = null;
            if (!egl.eglChooseConfig(display, this.configSpec, null, 0, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig failed");
            }
            int numConfigs = num_config[0];
            if (numConfigs <= 0) {
                throw new IllegalArgumentException("No configs match configSpec");
            }
            EGLConfig[] configs = new EGLConfig[numConfigs];
            if (!egl.eglChooseConfig(display, this.configSpec, configs, numConfigs, num_config)) {
                throw new IllegalArgumentException("eglChooseConfig#2 failed");
            }
            EGLConfig validConfig = filterConfigs(egl, display, configs);
            if (validConfig != null) {
                chosenConfig = validConfig;
            }
            if (chosenConfig != null) {
                return chosenConfig;
            }
            throw new IllegalArgumentException("No config chosen");
        }

        // For GLES 2/3, inserts EGL_RENDERABLE_TYPE before the terminating EGL_NONE
        private int[] withClientVersion(int[] configSpec) {
            if (AceTinyPanoView.this.mEGLContextClientVersion != 2 && AceTinyPanoView.this.mEGLContextClientVersion != 3) {
                return configSpec;
            }
            // Worked example: the 13-int spec from ComponentSizeConfigChooser becomes 15 ints.
            // Entries 0 to 11 are copied, the key goes at 12, the version bit at 13 and the
            // terminator at 14. The input must therefore end with its terminator, which gets
            // overwritten.
            int len = configSpec.length;
            int[] newConfigSpec = new int[len + 2];
            System.arraycopy(configSpec, 0, newConfigSpec, 0, len - 1);
            newConfigSpec[len - 1] = 12352;
            if (AceTinyPanoView.this.mEGLContextClientVersion == 2) {
                newConfigSpec[len] = 4;
            } else {
                newConfigSpec[len] = 64;
            }
            newConfigSpec[len + 1] = 12344;
            return newConfigSpec;
        }
    }

    /**
     * Asks for exact color sizes and minimum depth and stencil sizes; the constructor pairs each
     * size with its EGL attribute key and ends the spec with the terminator.
     */
    private class ComponentSizeConfigChooser extends BaseConfigChooser {
        protected int alphaBits;
        protected int blueBits;
        protected int depthSize;
        protected int greenBits;
        protected int redBits;
        protected int stencilSize;
        /**
         * Scratch slot reused by every attribute read.
         */
        private int[] tmpValue;

        static {
            ModuleInitializer.register(-2017753541);
        }

        public ComponentSizeConfigChooser(int redSize, int greenSize, int blueSize, int alphaSize, int depthSize, int stencilSize) {
            super(new int[]{12324, redSize, 12323, greenSize, 12322, blueSize, 12321, alphaSize, 12325, depthSize, 12326, stencilSize, 12344});
            this.tmpValue = new int[1];
            this.redBits = redSize;
            this.greenBits = greenSize;
            this.blueBits = blueSize;
            this.alphaBits = alphaSize;
            this.depthSize = depthSize;
            this.stencilSize = stencilSize;
        }

        @Override
        public EGLConfig filterConfigs(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
            // Returns the first config whose depth and stencil reach the requested minimums and
            // whose red, green, blue and alpha sizes match exactly; an attribute that cannot be
            // read counts as 0.
            for (EGLConfig config : configs) {
                int depth = getConfigAttrib(egl, display, config, 12325, 0);
                int stencil = getConfigAttrib(egl, display, config, 12326, 0);
                if (depth >= this.depthSize && stencil >= this.stencilSize) {
                    int r = getConfigAttrib(egl, display, config, 12324, 0);
                    int g = getConfigAttrib(egl, display, config, 12323, 0);
                    int b = getConfigAttrib(egl, display, config, 12322, 0);
                    int a = getConfigAttrib(egl, display, config, 12321, 0);
                    if (r == this.redBits && g == this.greenBits && b == this.blueBits && a == this.alphaBits) {
                        return config;
                    }
                }
            }
            return null;
        }

        private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int defaultValue) {
            if (egl.eglGetConfigAttrib(display, config, attribute, this.tmpValue)) {
                return this.tmpValue[0];
            }
            return defaultValue;
        }
    }

    private class DepthConfigChooser extends ComponentSizeConfigChooser {
        static {
            ModuleInitializer.register(148104063);
        }

        public DepthConfigChooser(boolean withDepth) {
            // 8-bit red, green and blue, with no alpha or stencil, and a 16-bit depth buffer when
            // withDepth is true; initEgl constructs it with true.
            super(8, 8, 8, 0, withDepth ? 16 : 0, 0);
        }
    }

    /**
     * Looper thread whose handler processes RunStateEvent messages one at a time. Its public
     * methods run on the caller's thread and only store fields and post events, while EGL setup
     * and renderer calls happen in handleMessage.
     */
    private class RenderThread extends Thread {
        EGL10 eglHelper;
        EGLConfig eglConfig;
        EGLContext eglContext;
        EGLDisplay eglDisplay;
        /**
         * Volatile because it is assigned on this thread in run and read by other threads; while
         * it is null, every posted event is dropped.
         */
        volatile Handler handler = null;
        SurfaceTexture surfaceTexture = null;
        boolean resumed = false;
        boolean surfaceReady = false;
        /**
         * Set when RESET arrives without a ready surface, so that the resources are applied on the
         * next SURFACE_ACQUIRED.
         */
        boolean resetPending = false;
        PanoAttributes attributes = null;
        private int eglContextAttrib = 12440;
        EGLSurface eglSurface = null;
        AceTinyPanoView.ConfigChooser configChooser = null;
        /**
         * True from context creation until onContextCreated has been delivered once, after the
         * first successful makeCurrent in SURFACE_ACQUIRED.
         */
        boolean contextCreated = false;
        int width = 0;
        int height = 0;
        private PanoResources textures = null;
        /**
         * Last buffer from setTextureData; redrawn when a surface is acquired and cleared by
         * CLEAR.
         */
        ByteBuffer textureData = null;
        PanoRenderer renderer = null;

        static {
            ModuleInitializer.register(1316059000);
        }

        public RenderThread(PanoRenderer arenderer) {
            this.renderer = arenderer;
        }

        /**
         * Applies the attributes, view size and resources together, and does nothing until
         * setResources has supplied textures. Both callers run it only after makeCurrent has
         * succeeded.
         */
        public void applyPendingState() {
            PanoRenderer panoRenderer = this.renderer;
            if (panoRenderer == null || this.textures == null) {
                return;
            }
            panoRenderer.setAttributes(AceTinyPanoView.this.mattri);
            this.renderer.setViewSize(this.width, this.height);
            this.renderer.setResources(this.textures);
        }

        @Override
        public void run() {
            // Looper.prepare must come before creating the Handler, which binds to this thread's
            // looper; run returns only after QUIT stops the loop.
            Looper.prepare();
            this.handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    if (msg.what != AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE) {
                        return false;
                    }
                    RunStateEvent event = (RunStateEvent) msg.obj;
                    // Draws only while resumed, with a ready surface and a live context, and only
                    // when the renderer reports it needs a frame; otherwise no frame is drawn, but
                    // the loop still reschedules below.
                    if (event == RunStateEvent.NEXT_FRAME) {
                        if (!RenderThread.this.resumed) {
                            return true;
                        }
                        if (!RenderThread.this.surfaceReady) {
                            return true;
                        }
                        if (RenderThread.this.eglContext == null) {
                            return true;
                        }
                        if (RenderThread.this.renderer.needsRender()) {
                            RenderThread.this.makeCurrent();
                            RenderThread.this.renderer.drawFrame();
                            int result = RenderThread.this.swapBuffers();
                            // swapBuffers returns 12288 when the swap succeeds and the EGL error
                            // otherwise. Only the error 12302 tears down the context and display,
                            // after which NEXT_FRAME skips drawing because eglContext is null.
                            if (result != 12288 && result == 12302) {
                                RenderThread.this.finishEgl();
                            }
                        }
                    } else if (event == RunStateEvent.QUIT) {
                        RenderThread.this.resumed = false;
                        // The window surface is released so that a thread started by reset can
                        // create its own on the same SurfaceTexture.
                        RenderThread.this.destroySurface();
                        if (RenderThread.this.eglContext != null) {
                            // Once the looper quits, events posted afterwards are never handled.
                            RenderThread.this.destroyContext(RenderThread.this.eglHelper, RenderThread.this.eglDisplay, RenderThread.this.eglContext);
                        }
                        Looper.myLooper().quit();
                    } else if (event == RunStateEvent.RESUME) {
                        RenderThread.this.resumed = true;
                    } else if (event == RunStateEvent.PAUSE) {
                        RenderThread.this.resumed = false;
                    } else if (event == RunStateEvent.SURFACE_LOST) {
                        // The EGL context survives surface loss, so a later SURFACE_ACQUIRED only
                        // needs to create a new window surface.
                        RenderThread.this.destroySurface();
                        RenderThread.this.surfaceReady = false;
                    } else if (event == RunStateEvent.SURFACE_ACQUIRED) {
                        // initEgl returns at once when a context already exists, and a surface is
                        // created only when none is held, so a repeated SURFACE_ACQUIRED leaves
                        // the existing surface in place.
                        RenderThread.this.initEgl();
                        if (RenderThread.this.eglSurface == null) {
                            RenderThread renderThread = RenderThread.this;
                            renderThread.eglSurface = renderThread.createSurface(renderThread.eglHelper, RenderThread.this.eglDisplay, RenderThread.this.eglConfig, RenderThread.this.surfaceTexture);
                            if (RenderThread.this.makeCurrent()) {
                                if (RenderThread.this.contextCreated) {
                                    RenderThread.this.renderer.onContextCreated();
                                    RenderThread.this.contextCreated = false;
                                }
                                if (RenderThread.this.resetPending) {
                                    RenderThread.this.resetPending = false;
                                    RenderThread.this.applyPendingState();
                                }
                                // Uses the width and height stored by onSurfaceAcquired, not the
                                // message arguments.
                                RenderThread.this.renderer.onSurfaceCreated(RenderThread.this.width, RenderThread.this.height);
                                if (RenderThread.this.textureData != null) {
                                    RenderThread.this.renderer.drawTexture(RenderThread.this.textureData);
                                }
                            }
                            RenderThread.this.surfaceReady = true;
                        }
                    } else if (event == RunStateEvent.SURFACE_CHANGED) {
                        if (RenderThread.this.makeCurrent()) {
                            // Uses the sizes carried in arg1 and arg2 of this message.
                            RenderThread.this.renderer.onSurfaceChanged(msg.arg1, msg.arg2);
                        } else {
                            Log.e(AceTinyPanoView.this.Tag, "make current failed");
                        }
                    } else if (event == RunStateEvent.RESET) {
                        if (RenderThread.this.surfaceReady) {
                            if (RenderThread.this.makeCurrent()) {
                                RenderThread.this.applyPendingState();
                            } else {
                                Log.e(AceTinyPanoView.this.Tag, "make current failed");
                            }
                        } else {
                            RenderThread.this.resetPending = true;
                        }
                    } else if (event == RunStateEvent.CLEAR) {
                        RenderThread.this.renderer.clearTextures();
                        RenderThread.this.renderer.clearScene();
                        RenderThread.this.textureData = null;
                    } else if (event == RunStateEvent.LOGICPAUSE) {
                        RenderThread.this.renderer.setLogicPaused(true);
                    } else if (event == RunStateEvent.LOGICRESUME) {
                        RenderThread.this.renderer.setLogicPaused(false);
                    } else if (event == RunStateEvent.DRAWTEXTURE) {
                        RenderThread.this.renderer.drawTexture(RenderThread.this.textureData);
                    }
                    // Every event with this message code reschedules while resumed, not just
                    // NEXT_FRAME. For example, at 60 frames per second the delay is (1/60)*1000 =
                    // 16.67 ms, cast to 16.
                    if (RenderThread.this.resumed) {
                        // keep a single pending frame so only one frame loop runs
                        RenderThread.this.handler.removeMessages(AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE, RunStateEvent.NEXT_FRAME);
                        Message next = Message.obtain(RenderThread.this.handler, AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE, RunStateEvent.NEXT_FRAME);
                        RenderThread.this.handler.sendMessageDelayed(next, (long) ((1.0f / AceTinyPanoView.this.mFrameRate) * 1000.0f));
                        return true;
                    }
                    return true;
                }
            });
            Looper.loop();
        }

        /**
         * Posts QUIT; the thread releases its surface and context and stops its looper, after
         * which run returns and isAlive becomes false.
         */
        public void quit2() {
            postEvent(RunStateEvent.QUIT);
        }

        public void resumeRendering() {
            postEvent(RunStateEvent.RESUME);
        }

        public void pause() {
            postEvent(RunStateEvent.PAUSE);
        }

        public void resumeLogic() {
            postEvent(RunStateEvent.LOGICRESUME);
        }

        public void pauseLogic() {
            postEvent(RunStateEvent.LOGICPAUSE);
        }

        public void surfaceLost() {
            postEvent(RunStateEvent.SURFACE_LOST);
        }

        /**
         * The fields are stored even when the handler does not exist yet, but the SURFACE_ACQUIRED
         * message is then lost; reset waits for the handler before calling this.
         */
        public void onSurfaceAcquired(SurfaceTexture surface, int w, int h) {
            this.surfaceTexture = surface;
            this.width = w;
            this.height = h;
            Handler handler = this.handler;
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain(handler, AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE, w, h, RunStateEvent.SURFACE_ACQUIRED);
            msg.sendToTarget();
        }

        public void onSurfaceChanged(int w, int h) {
            this.width = w;
            this.height = h;
            Handler handler = this.handler;
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain(handler, AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE, w, h, RunStateEvent.SURFACE_CHANGED);
            msg.sendToTarget();
        }

        /**
         * Events posted before run has created the handler are dropped without notice.
         */
        private void postEvent(RunStateEvent event) {
            Handler handler = this.handler;
            if (handler == null) {
                return;
            }
            Message msg = Message.obtain(handler, AceTinyPanoView.RUN_STATE_CHANGED_MSG_CODE, event);
            msg.sendToTarget();
        }

        /**
         * Called from the load callback; RESET applies these textures on the render thread.
         */
        void setResources(PanoResources all) {
            this.textures = all;
            postEvent(RunStateEvent.RESET);
        }

        /**
         * Creates the display, config and context once. An eglInitialize failure throws
         * RuntimeException, and a failed config choice throws IllegalArgumentException, both on
         * the render thread. When no window surface exists yet, makeCurrent here returns false,
         * and contextCreated makes the handler call onContextCreated after a later successful
         * makeCurrent.
         */
        private void initEgl() {
            if (this.eglContext != null) {
                return;
            }
            if (this.configChooser == null) {
                this.configChooser = new DepthConfigChooser(true);
            }
            this.eglHelper = (EGL10) EGLContext.getEGL();
            this.eglDisplay = this.eglHelper.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (!this.eglHelper.eglInitialize(this.eglDisplay, version)) {
                throw new RuntimeException("eglInitialize failed");
            }
            this.eglConfig = this.configChooser.chooseConfig(this.eglHelper, this.eglDisplay);
            this.eglContext = createContext(this.eglHelper, this.eglDisplay, this.eglConfig);
            makeCurrent();
            this.contextCreated = true;
        }

        /**
         * Pairs eglContextAttrib with the client version, which is 2 and never reassigned in this
         * class, matching the renderable type requested by the config chooser; a version of 0
         * would pass no attribute list.
         */
        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
            int[] attrib_list = {this.eglContextAttrib, AceTinyPanoView.this.mEGLContextClientVersion, 12344};
            return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, AceTinyPanoView.this.mEGLContextClientVersion != 0 ? attrib_list : null);
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            if (!egl.eglDestroyContext(display, context)) {
                Log.e("DefaultContextFactory", "display:" + display + " context: " + context);
            }
        }

        public void finishEgl() {
            EGLContext eGLContext = this.eglContext;
            if (eGLContext != null) {
                destroyContext(this.eglHelper, this.eglDisplay, eGLContext);
                this.eglContext = null;
            }
            EGLDisplay eGLDisplay = this.eglDisplay;
            if (eGLDisplay != null) {
                this.eglHelper.eglTerminate(eGLDisplay);
                this.eglDisplay = null;
            }
        }

        /**
         * Returns null when the platform rejects the window with IllegalArgumentException;
         * makeCurrent then returns false and nothing is drawn.
         */
        private EGLSurface createSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object eglWindow) {
            EGLSurface result = null;
            try {
                result = egl.eglCreateWindowSurface(display, config, eglWindow, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            return result;
        }

        private void destroyEglSurface(EGL10 egl, EGLDisplay display, EGLSurface surface) {
            egl.eglDestroySurface(display, surface);
        }

        public int swapBuffers() {
            if (!this.eglHelper.eglSwapBuffers(this.eglDisplay, this.eglSurface)) {
                return this.eglHelper.eglGetError();
            }
            return 12288;
        }

        /**
         * Unbinds the context first so the surface is not current when it is destroyed; does
         * nothing when no surface is held.
         */
        private void destroySurface() {
            EGLSurface eGLSurface = this.eglSurface;
            if (eGLSurface != null && eGLSurface != EGL10.EGL_NO_SURFACE) {
                this.eglHelper.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
                destroyEglSurface(this.eglHelper, this.eglDisplay, this.eglSurface);
                this.eglSurface = null;
            }
        }

        /**
         * Returns false without a window surface, so callers skip GL work that needs a current
         * context.
         */
        private boolean makeCurrent() {
            EGLSurface eGLSurface = this.eglSurface;
            if (eGLSurface == null || eGLSurface == EGL10.EGL_NO_SURFACE) {
                return false;
            }
            boolean ret = this.eglHelper.eglMakeCurrent(this.eglDisplay, this.eglSurface, this.eglSurface, this.eglContext);
            return ret;
        }

        /**
         * The attributes are only stored here; CLEAR itself empties the renderer's textures and
         * scene and drops textureData.
         */
        public void clearResources(PanoAttributes attris) {
            this.attributes = attris;
            postEvent(RunStateEvent.CLEAR);
        }

        public void setTextureData(ByteBuffer data) {
            this.textureData = data;
            postEvent(RunStateEvent.DRAWTEXTURE);
        }
    }
}
