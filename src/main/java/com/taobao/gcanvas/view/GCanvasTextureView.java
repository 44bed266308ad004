/*
 * Shows a GCanvasObject's output in a TextureView. The view builds a Surface from its
 * SurfaceTexture and passes surface lifecycle events to the canvas, and the canvas reports init,
 * surface, frame and destroy events back through a weakly held InnerRenderListener. Through
 * reflection it replaces the listener stored in TextureView's mUpdateListener field with its own
 * placeholder, so each new frame is either forwarded at once or, in canvas frame mode, forwarded
 * only after the native side reports a finished frame. canvasFrameWaitToDraw, guarded by
 * canvasFrameLock, marks a frame that has been scheduled but not yet shown, and
 * onSurfaceTextureUpdated clears it and runs the optional update callback. initCanvas or
 * setCanvasObject must run before the delegating methods are used.
 */
package com.taobao.gcanvas.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.alibaba.mobile.canvas.data.CanvasDumpInfo;
import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasOptions;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.view.CanvasCommonResult;
import com.alibaba.mobile.canvas.view.CanvasRenderListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class GCanvasTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Wraps the current SurfaceTexture; it is created on first availability and released and
     * nulled on destroy, so a later availability creates a fresh one.
     */
    private Surface surface;

    private String traceId;

    private String renderScene;

    /**
     * Kept so that a listener set before the canvas exists can be applied later in
     * setCanvasObject.
     */
    private volatile CanvasRenderListener externalRenderListener;

    /**
     * Copied from CanvasOptions in afterInitCanvas; when true, each onSurfaceTextureUpdated also
     * calls postInvalidate.
     */
    private boolean postInvalidateAfterLayerUpdate;

    /**
     * When true, frames are driven by native frame-updated callbacks and the placeholder listener
     * ignores SurfaceTexture frames; setupFrameUpdate forces it false if the listener swap failed.
     */
    protected boolean useCanvasFrameUpdate;

    private Runnable canvasFrameUpdateFinishRunnable;

    private Runnable canvasFrameUpdateRunnable;

    private final String KEY_UPDATE_LAYER = "mUpdateLayer";

    private final String KEY_UPDATE_LISTENER = "mUpdateListener";

    /**
     * Runs in canvasFrameUpdateFinishRunnable each time a pending frame is cleared; in one-shot
     * mode it is nulled after its first run.
     */
    private volatile Runnable surfaceTextureUpdateCallback = null;

    private boolean autoClearStUpdateCallback = false;

    /**
     * Static, so the reflective lookup is shared by all instances; it stays null if TextureView
     * has no field of that name, and the matching feature is then skipped.
     */
    private static Field fieldUpdateLayer = null;

    private static Field fieldUpdateListener = null;

    /**
     * The listener that sat in TextureView's mUpdateListener before the placeholder replaced it;
     * scheduleDrawCanvasFrame forwards pending frames to it.
     */
    private SurfaceTexture.OnFrameAvailableListener systemFrameListener;

    private SurfaceTexture.OnFrameAvailableListener canvasPlaceholderFrameListener;

    /**
     * True from the moment a frame is scheduled until the finish runnable runs after the next
     * layer update; read and written under canvasFrameLock.
     */
    private volatile boolean canvasFrameWaitToDraw;

    private final Object canvasFrameLock = new Object();

    /**
     * Null until initCanvas or setCanvasObject runs, and null again after the native destroy
     * callback, which lets a new object be set.
     */
    private volatile GCanvasObject canvas;

    /**
     * Set by the surface available and size-changed callbacks and cleared on destroy; native frame
     * callbacks are dropped while it is false.
     */
    private volatile boolean isSurfaceAvailable;

    public GCanvasTextureView(Context context) {
        this(context, null);
    }

    public GCanvasTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        traceId = CanvasUtil.generateTraceId();
        // Non-opaque, so areas the canvas leaves transparent show whatever lies behind the view.
        setOpaque(false);
        setSurfaceTextureListener(this);
        // Each instance calls this, but a lookup repeats only while its static field is still
        // null.
        initReflectGetField();

        // Posted from onCanvasFrameUpdatedFromNative; it checks the mode again when it runs on the
        // UI thread.
        canvasFrameUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (useCanvasFrameUpdate) {
                    scheduleDrawCanvasFrame();
                }
            }
        };

        // Installed into TextureView's mUpdateListener by setupFrameUpdate, so it receives the
        // SurfaceTexture's frame notices in place of the saved system listener.
        canvasPlaceholderFrameListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // canvas 系统帧模式 & 正在进行渲染，不相应systemFrameListener事件
                if(!useCanvasFrameUpdate) {
                    // Outside canvas frame mode each SurfaceTexture frame is forwarded at once:
                    // marking it pending is what lets scheduleDrawCanvasFrame pass it on to
                    // systemFrameListener.
                    setCanvasFrameWaitToDraw(true);
                    scheduleDrawCanvasFrame();
                }
            }
        };
        // Posted from onSurfaceTextureUpdated, and run directly by cancelFrameUpdate and
        // onSurfaceTextureDestroyed. It clears a pending frame at most once, so the update
        // callback fires once per scheduled frame and never when nothing was pending.
        canvasFrameUpdateFinishRunnable = new Runnable() {
            @Override
            public void run() {
                // 尽量缩小锁阻塞范围
                // 对刚初始化还未更新的帧数据render解除锁定
                synchronized (canvasFrameLock) {
                    if (!canvasFrameWaitToDraw) {
                        return;
                    }
                    canvasFrameWaitToDraw = false;

                    if (surfaceTextureUpdateCallback != null) {
                        surfaceTextureUpdateCallback.run();
                        if(autoClearStUpdateCallback) {
                            surfaceTextureUpdateCallback = null;
                        }
                    }
                }
            }
        };
    }
    
    public void initCanvas() {
        initCanvas(null);
    }
    
    /**
     * A null map is replaced by a new one, while a non-null map is modified in place. traceId
     * always overwrites any caller value, and the device density is added as devicePixelRatio only
     * when the caller gave none.
     */
    public void initCanvas(Map<String, Object> params) {
        if(params == null) {
            params = new HashMap<>();
        }
        params.put("traceId", traceId);
        if (!params.containsKey("devicePixelRatio")) {
            params.put("devicePixelRatio", CanvasUtil.queryDeviceDensity(getContext()));
        }
        setCanvasObject(new GCanvasObject(getContext(), params));
    }

    /**
     * Does nothing before a canvas is set; otherwise it pulls the render scene, the frame update
     * mode and the post-invalidate flag from the canvas options.
     */
    protected void afterInitCanvas() {
        if(canvas != null) {
            CanvasOptions options = canvas.getCanvasOptions();
            renderScene = options.renderScene;
            setupFrameUpdate(options.enableTextureViewCanvasUpdate);
            this.postInvalidateAfterLayerUpdate = options.postInvalidateAfterLayerUpdate;
        }
    }

    /**
     * Installs the placeholder even when textureViewCanvasUpdate is false, in which case the
     * placeholder just forwards frames. Example: the field is found, the current listener is L,
     * and the set succeeds; systemFrameListener becomes L, the placeholder is installed, and the
     * mode follows the option. If the field is missing or the current listener is null, the mode
     * is forced false.
     */
    private void setupFrameUpdate(boolean textureViewCanvasUpdate) {
        innerLog("try setupFrameUpdate");
        boolean ok = true;
        if(fieldUpdateListener != null) {
            boolean listenerQueried = false;
            try {
                fieldUpdateListener.setAccessible(true);
                SurfaceTexture.OnFrameAvailableListener currentListener = (SurfaceTexture.OnFrameAvailableListener) fieldUpdateListener.get(this);
                // On a repeated call the field already holds the placeholder; skipping it keeps
                // the saved system listener from being overwritten by the placeholder itself.
                if (currentListener != canvasPlaceholderFrameListener) {
                    systemFrameListener = currentListener;
                }
                listenerQueried = true;
                if(systemFrameListener == null) {
                    innerLog("setupFrameUpdate:fail,query systemUpdateListener null");
                    ok = false;
                } else {
                    fieldUpdateListener.set(this, canvasPlaceholderFrameListener);
                    innerLog("setupFrameUpdate:success,override to canvas frame");
                }
            } catch (Exception e) {
                // only a failed query of the system listener disables the canvas frame mode
                if (!listenerQueried) {
                    ok = false;
                }
                CLog.e("GCanvas", e);
                try {
                    // Puts the saved system listener back after an exception, so frames keep
                    // reaching TextureView's own handling.
                    if(systemFrameListener != null) {
                        fieldUpdateListener.set(this, systemFrameListener);
                        innerLog("setupFrameUpdate:fail,rollback set update to systemUpdateListener");
                    }
                }catch (Exception e1) {
                    CLog.e("GCanvas", e1);
                }
            }
        } else {
            ok = false;
            innerLog("setupFrameUpdate=true:fail,fieldUpdateListener=null");
        }

        if(ok) {
            useCanvasFrameUpdate = textureViewCanvasUpdate;
        } else {
            useCanvasFrameUpdate = false;
        }
    }
    
    /**
     * Only the first canvas object is accepted; later calls return silently until
     * onCanvasDestroyedFromNative clears the field. A render listener stored earlier is applied
     * here before afterInitCanvas reads the options.
     */
    public void setCanvasObject(GCanvasObject canvasObject) {
        if(this.canvas != null) {
            return;
        }
        this.canvas = canvasObject;
        this.canvas.addRenderListener(new InnerRenderListener(this));
        if(externalRenderListener != null) {
            this.canvas.setRenderListener(externalRenderListener);
        }
        this.canvas.setOnscreenViewWeakRef(this);
        afterInitCanvas();
    }
    
    /**
     * This method and the delegating ones below must be called only after initCanvas or
     * setCanvasObject, since they read the canvas without a null check.
     */
    public void addListenerLegacy(GCanvasListener listener) {
        this.canvas.addListener(listener);
    }
    
    public void setListener(GCanvasListener listener) {
        this.canvas.setListener(listener);
    }
    
    public void setListenerLegacy(GCanvasViewListener listener) {
        this.canvas.setListener(new GCanvasListenerAdapter(listener));
    }
    
    public void addListenerLegacy(GCanvasViewListener listener) {
        this.canvas.addListener(new GCanvasListenerAdapter(listener));
    }

    /**
     * Stored even when no canvas exists yet, so that setCanvasObject can apply it later.
     */
    public void setRenderListener(CanvasRenderListener listener) {
        this.externalRenderListener = listener;
        if(this.canvas != null) {
            this.canvas.setRenderListener(this.externalRenderListener);
        }
    }

    public boolean isReady() {
        return this.canvas.isReady();
    }

    /**
     * 简易工具方法：强制触发一次 swapBuffer
     */
    public void requestSwapBuffer() {
        execCommandAndSwap("");
    }

    public void initCanvasContext(boolean contextType) {
        initCanvasContextType(contextType);
    }

    public void initCanvasContextType(boolean contextType) {
        this.canvas.useCanvasContextType(contextType);
    }

    /**
     * 只在需要自行控制帧显示时调用。
     * @param commands 要发送的canvas命令
     */
    public void execCommandAndSwap(String commands) {
        execCommandAndSwap(commands, false);
    }

    /**
     * 只在需要自行控制帧显示时调用。
     * @param commands 要发送的canvas命令
     * @param flipY 是否上下翻转
     */
    public void execCommandAndSwap(String commands, boolean flipY) {
        this.canvas.execCommandsAndSwap(commands, flipY);
    }

    public String getLastFrameCommands() {
        return this.canvas.getLastFrameCommands();
    }

    public void setRenderThreadProxy(RenderThreadProxy eventProxy) {
        this.canvas.setRenderThreadProxy(eventProxy);
    }

    /**
     * Regaining focus replays the current visibility through onVisibilityChanged, which logs it
     * and passes it to the superclass.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        try {
            innerLog("onWindowFocusChanged:" + hasWindowFocus);
            if(hasWindowFocus) {
                onVisibilityChanged(this, getVisibility());
            }
        }catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        innerLog("onVisibilityChanged:" + (visibility == VISIBLE ? "true" : "false"));
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * Holds the canvas object's surface lock around the superclass size update, so it cannot
     * interleave with other code synchronized on that lock.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        innerLog("onSizeChanged:" + w + ", " + h);
        if (getCanvasObject() != null) {
            synchronized(getCanvasObject().getSurfaceLock()) {
                super.onSizeChanged(w, h, oldw, oldh);
            }
        } else {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }

    /**
     * Returns null before a canvas is set, so callers must check the result before synchronizing
     * on it.
     */
    public Object getSurfaceLock() {
        if (getCanvasObject() != null) {
            return getCanvasObject().getSurfaceLock();
        }
        return null;
    }

    /**
     * Clears the layer-update flag and any pending frame, then creates the Surface only once; a
     * second call while a Surface exists is logged and ignored. The canvas is notified only if it
     * is already set.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width,
            int height) {
        isSurfaceAvailable = true;
        cancelFrameUpdate();
        if(this.surface == null) {
            this.surface = new Surface(surface);
            innerLog("createSurface from SurfaceTexture:" + this.surface);
            if(canvas != null) {
                canvas.onSurfaceAvailable(this.surface, width, height);
            }
        } else {
            innerLog("onSurfaceAvailable again, but surface already inited,maybe wrong? " + this.surface);
        }
    }

    /**
     * Passes the existing Surface, not the SurfaceTexture argument, together with the new size.
     */
    @Override
    @SuppressLint("DefaultLocale")
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
            int height) {
        isSurfaceAvailable = true;
        cancelFrameUpdate();
        if(null != canvas) {
            canvas.onSurfaceSizeChanged(this.surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        isSurfaceAvailable = false;
        if(this.useCanvasFrameUpdate) {
            removeCallbacks(canvasFrameUpdateRunnable);
        }
        canvasFrameUpdateFinishRunnable.run();
        if(null != canvas){
            canvas.onSurfaceDestroyed(this.surface);
        }
        if(this.surface != null && this.surface.isValid()) {
            this.surface.release();
        }
        this.surface = null;
        return true;
    }

    /**
     * With onceExecute true, the callback is cleared after its first run; otherwise it runs for
     * every pending frame that is cleared.
     */
    public void setSurfaceTextureUpdateCallback(Runnable surfaceTextureUpdateCallback, boolean onceExecute) {
        this.surfaceTextureUpdateCallback = surfaceTextureUpdateCallback;
        this.autoClearStUpdateCallback = onceExecute;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Posted, so the pending frame is released after this callback returns.
        post(canvasFrameUpdateFinishRunnable);
        if(postInvalidateAfterLayerUpdate) {
            postInvalidate();
        }
    }

    /**
     * 销毁View-销毁SurfaceTexture
     */
    public void destroy() {
        // Unregisters this view as the surface listener first, so no further surface callbacks
        // reach the canvas; the canvas field is cleared later by the native destroyed callback.
        setSurfaceTextureListener(null);
        this.canvas.destroy();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        innerLog("onAttachedToWindow");
    }

    @Override
    protected void onDetachedFromWindow() {
        // Resets mUpdateLayer to false before the superclass detaches the view.
        hackCancelLayerUpdate();
        super.onDetachedFromWindow();
        innerLog("onDetachedFromWindow");
    }

    public void preloadImages(Map<String, Bitmap> images) {
        this.canvas.preloadImages(images);
    }
    
    public void bindImages(Map<String, Bitmap> images) {
        this.canvas.bindImages(images);
    }

    public void bindImage(String url, Bitmap bimap) {
        this.canvas.bindImage(url, bimap);
    }

    public void setCanvasDimension(int width, int height) {
        this.canvas.setCanvasDimension(width, height);
    }

    public void setCanvasWidth(int width) {
        this.canvas.setCanvasWidth(width);
    }

    public void setCanvasHeight(int height) {
        this.canvas.setCanvasHeight(height);
    }

    public String getCanvasId() {
        return this.canvas.getCanvasId();
    }
    
    public String getCanvasIdPrefix() {
        return this.canvas.getCanvasIdPrefix();
    }
    
    public String getCanvasSessionId() {
        return this.canvas.getCanvasSessionId();
    }

    public int getCanvasWidth() {
        return this.canvas.getCanvasWidth();
    }

    public int getCanvasHeight() {
        return this.canvas.getCanvasHeight();
    }

    public GCanvas2DContext getCanvas2DContext() {
        return this.canvas.getCanvas2DContext();
    }

    public GCanvasObject getCanvasObject() {
        return this.canvas;
    }

    public CanvasDumpInfo dumpCanvasInfo() {
        if(this.canvas != null) {
            return this.canvas.dumpCanvasInfo();
        }
        return null;
    }

    /**
     * Failures are logged and leave the affected field null, which later code treats as the
     * feature being unavailable.
     */
    private void initReflectGetField() {
        // 反向获取替换更新回调listener
        try {
            if (fieldUpdateLayer == null) {
                fieldUpdateLayer = queryFieldByName(KEY_UPDATE_LAYER);
            }

            if (fieldUpdateListener == null) {
                fieldUpdateListener = queryFieldByName(KEY_UPDATE_LISTENER);
            }
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
    }

    /**
     * Below API 28 the declared fields are read directly; from 28 on, getDeclaredFields is itself
     * fetched and invoked through reflection. Returns null if the name is not found or any step
     * throws.
     */
    private Field queryFieldByName(String fieldName) {
        Field fieldByName = null;
        try {
            if (Build.VERSION.SDK_INT < 28) {
                fieldByName = CanvasUtil.reflectGetFieldByName(TextureView.class.getDeclaredFields(), fieldName);
            } else {
                Method getDeclaredFields = Class.class.getDeclaredMethod("getDeclaredFields");
                Object aClassesFields = getDeclaredFields.invoke(TextureView.class);
                if (aClassesFields instanceof Field[]) {
                    Field[] declaredFieldArray = (Field[]) aClassesFields;
                    Field f = CanvasUtil.reflectGetFieldByName(declaredFieldArray, fieldName);
                    if (f != null) {
                        fieldByName = f;
                    }
                }
            }
        }catch (Exception e) {
            CLog.e("GCanvas", e);
        }
        return fieldByName;
    }

    private void hackUpdateLayer() {
        hackInnerUpdateLayer(true);
    }

    private void hackCancelLayerUpdate() {
        hackInnerUpdateLayer(false);
    }

    /**
     * Writes the boolean into TextureView's mUpdateLayer: scheduleDrawCanvasFrame writes true
     * before it invalidates, and surface changes and detach write false. A missing field only
     * logs.
     */
    private void hackInnerUpdateLayer(boolean open) {
        try {
            if (fieldUpdateLayer == null) {
                innerLog("hackUpdateLayer:fail,mUpdateLayer not exist");
                return;
            }
            fieldUpdateLayer.setAccessible(true);
            fieldUpdateLayer.set(this, open);
        } catch (Exception e) {
            CLog.e("GCanvas", e);
        }
    }

    /**
     * Does nothing unless a frame is pending. With a saved system listener it replays the frame
     * notice to it; otherwise it sets mUpdateLayer and invalidates the view. Holding
     * canvasFrameLock keeps the finish runnable from clearing the flag midway.
     */
    private void scheduleDrawCanvasFrame() {
        synchronized (canvasFrameLock) {
            if (canvasFrameWaitToDraw) {
                if(systemFrameListener != null) {
                    systemFrameListener.onFrameAvailable(getSurfaceTexture());
                } else {
                    hackUpdateLayer();
                    invalidate();
                }
            }
        }
    }

    /** ============= 本地通知回调接口 ============== */

    protected void onCanvasInitedFromNative() {
        if(this.canvas != null) {
            this.canvas.onCanvasInited();
        }
    }

    protected void onCanvasSurfaceAvailableFromNative(CanvasCommonResult result) {
        if(this.canvas != null) {
            this.canvas.onCanvasSurfaceAvailable(result);
        }
    }

    protected void onCanvasSurfaceSizeChangedFromNative(int width, int height, CanvasCommonResult result) {
        if(this.canvas != null) {
            this.canvas.onCanvasSurfaceSizeChanged(width, height, result);
        }
    }

    protected void onCanvasSurfaceDestroyedFromNative(CanvasCommonResult result) {
        if(this.canvas != null) {
            this.canvas.onCanvasSurfaceDestroyed(result);
        }
    }

    protected void onCanvasFrameUpdatedFromNative(CanvasCommonResult result) {
        // Dropped while no surface exists. In canvas frame mode the frame is marked pending and
        // its forwarding is posted to the UI thread; in either mode the canvas is told about the
        // frame.
        if(!isSurfaceAvailable) return;
        if(this.useCanvasFrameUpdate){
            setCanvasFrameWaitToDraw(true);
            post(canvasFrameUpdateRunnable);
        }
        if(this.canvas != null) {
            this.canvas.onCanvasFrameUpdated();
        }
    }

    /**
     * Used when the surface becomes available or changes size, to reset layer updates and release
     * any frame still pending from before.
     */
    private void cancelFrameUpdate() {
        hackCancelLayerUpdate();
        canvasFrameUpdateFinishRunnable.run();
    }

    public void setCanvasFrameWaitToDraw(boolean waitToDraw) {
        synchronized (canvasFrameLock) {
            canvasFrameWaitToDraw = waitToDraw;
        }
    }

    public boolean isCanvasFrameWaitToDraw() {
        synchronized (canvasFrameLock) {
            return canvasFrameWaitToDraw;
        }
    }

    /**
     * Reads the volatile flag without taking canvasFrameLock, unlike isCanvasFrameWaitToDraw.
     */
    public boolean isCanvasFrameWaitToDrawLocked() {
        return this.canvasFrameWaitToDraw;
    }

    protected void onCanvasDestroyedFromNative(CanvasCommonResult result) {
        if(this.canvas != null) {
            this.canvas.onCanvasDestroyed(result);
        }
        // Clearing the field lets setCanvasObject accept a new canvas object afterwards.
        this.canvas = null;
    }

    /**
     * Exposes the lock that guards canvasFrameWaitToDraw, so outside code can synchronize with
     * frame scheduling and the finish runnable.
     */
    public Object getCanvasFrameLock() {
        return canvasFrameLock;
    }

    public String getTraceId() {
        return traceId;
    }
    
    public String getRenderScene() {
        return renderScene;
    }

    private void innerLog(String log) {
        CLog.i(String.format("GCanvasTextureView(%s):%s", getTraceId(), log));
    }

    /**
     * Holds the view through a weak reference, so the canvas's listener does not keep the view
     * reachable; a collected view makes every event a no-op.
     */
    private static class InnerRenderListener extends CanvasRenderListener {

        private WeakReference<GCanvasTextureView> ref;
        
        public InnerRenderListener(GCanvasTextureView view) {
            ref = new WeakReference<>(view);
        }

        @Override
        public void onCanvasInit(CanvasCommonResult result) {
            if(ref != null && ref.get() != null) {
                ref.get().onCanvasInitedFromNative();
            }
        }

        @Override
        public void onCanvasSurfaceAvailable(CanvasCommonResult result) {
            if(ref != null && ref.get() != null) {
                ref.get().onCanvasSurfaceAvailableFromNative(result);
            }
        }

        @Override
        public void onCanvasSurfaceSizeChanged(int width, int height, CanvasCommonResult result) {
            if(ref != null && ref.get() != null) {
                ref.get().onCanvasSurfaceSizeChangedFromNative(width, height, result);
            }
        }

        @Override
        public void onCanvasSurfaceDestroyed(CanvasCommonResult result) {
            if(ref != null && ref.get() != null) {
                ref.get().onCanvasSurfaceDestroyedFromNative(result);
            }
        }

        @Override
        public void onCanvasDestroyed(CanvasCommonResult result) {
            if(ref != null) {
                if(ref.get() != null) {
                    ref.get().onCanvasDestroyedFromNative(result);
                }
                // Clearing and nulling the reference after forwarding makes any callback that
                // arrives after destroy a no-op.
                ref.clear();
                ref = null;
            }
        }

        @Override
        public void onCanvasFrameUpdate(CanvasCommonResult result) {
            if(ref != null && ref.get() != null) {
                ref.get().onCanvasFrameUpdatedFromNative(result);
            }
        }
    }
}
