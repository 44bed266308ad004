/*
 * Wraps a GCanvas texture view so that its canvas work runs on a shared render thread, which it
 * gets from CanvasRenderThreadManager using the canvas session id and a token unique to this
 * instance. Until context creation has been requested once, handleRenderTask parks tasks in
 * preRenderQueue. The context-creation task is posted either from afterInitCanvas or from
 * onSurfaceTextureAvailable, whichever finds both init done and a surface present, and it drains
 * that queue on the render thread. Runnables from requestAnimationFrame are collected from any
 * thread and flushed by vsync ticks. destroy unhooks the vsync callback and the render thread
 * once, on the UI thread.
 */
package com.alibaba.mobile.canvas.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.misc.CanvasCommandParser;
import com.alibaba.mobile.canvas.misc.CanvasUtil;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadManager;
import com.alibaba.mobile.canvas.thread.CanvasRenderThreadWrap;
import com.taobao.gcanvas.view.GCanvasTextureView;
import com.taobao.gcanvas.view.RenderThreadProxy;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeCanvasView extends GCanvasTextureView {

    /**
     * Number of vsync ticks between frame flushes; vsyncFrameIndex counts ticks up to it.
     */
    private int vsyncFrameSize;
    private int vsyncFrameIndex;

    private final Object frameLock = new Object();
    private final Object preRenderQueueLock = new Object();
    private List<Runnable> frameList;
    private int fps;
    /**
     * Combines the identity hash with the creation time, so the vsync callback and the
     * render-thread attachment can be matched to this instance.
     */
    private String  renderThreadToken;
    private CanvasRenderThreadWrap canvasRenderThreadWrap;
    private CanvasCommandParser commandParser;
    /**
     * Volatile because handleRenderTask reads it on caller threads while useCanvasContextType sets
     * it. While it is false, tasks are queued instead of being run.
     */
    private volatile boolean hasCallSetCanvasContext = false;
    /**
     * Set in afterInitCanvas and read in onSurfaceTextureAvailable, so context creation waits
     * until both init and the surface are ready.
     */
    private boolean hasCallInitCanvas = false;

    private List<Runnable> preRenderQueue;

    public NativeCanvasView(Context context) {
        this(context, null);
    }

    public NativeCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        afterCreate();
    }


    private void afterCreate() {
        setRenderFps(60);
        preRenderQueue = new ArrayList<Runnable>();
        frameList = new ArrayList<Runnable>();
        renderThreadToken = hashCode() + "_" + System.currentTimeMillis();
    }

    @Override
    public void initCanvas() {
        initCanvas(null);
    }


    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The swap request goes through handleRenderTask, so it is queued if the context has not
        // been created yet.
        if (hasWindowFocus) {
            CLog.i("requestSwapBuffer:onWindowFocusChanged true");
            handleRenderTask(new Runnable() {
                @Override
                public void run() {
                    requestSwapBuffer();
                }
            });
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        super.onSurfaceTextureAvailable(surface, width, height);
        // Covers the case where init finished before the surface existed.
        if (hasCallInitCanvas) {
            useCanvasContextType(false);
        }

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        super.onSurfaceTextureUpdated(surface);
        //Tiny里面，raw模式并不会一直调用requestSwapBuffer，所以需要有刷新事件
        //否则，不点击就不会刷新
        postInvalidate();
    }

    @Override
    public void initCanvas(Map<String, Object> params) {
        // When params is supplied, the caller's map itself is modified.
        if (params == null) {
            params = new HashMap<>();
        }
        if (!params.containsKey("sessionId")) {
            // Views built on the same Context get the same default session id.
            params.put("sessionId", "CanvasSession_" + getContext().hashCode());
        }
        //不启用asyncRender,此时canvasRenderThreadWrap还没有实例
        params.put("asyncRender", false);
        params.put("enableMsaa", false);
        super.initCanvas(params);

    }

    @Override
    protected void afterInitCanvas() {
        super.afterInitCanvas();
        this.hasCallInitCanvas = true;
        commandParser = new CanvasCommandParser(getCanvasObject());
        // The attachment is keyed by the session id, so it must come after super.afterInitCanvas
        // has created the canvas object.
        canvasRenderThreadWrap = CanvasRenderThreadManager.getInstance().attachRenderThread(getCanvasSessionId(), renderThreadToken);
        canvasRenderThreadWrap.addVsyncCallback(new VsyncCallback(this));
        // CanvasRenderThreadWrap is passed as a RenderThreadProxy but held only weakly inside
        // MyRenderThreadProxy.
        setRenderThreadProxy(new MyRenderThreadProxy(canvasRenderThreadWrap));
        if (getSurfaceTexture() != null) {
            //当surfaceTexture准备好直接进行context creation
            useCanvasContextType(false);
        }

    }


    /*vsync回调*/
    void doFrame() {
        // With vsyncFrameSize 2, the first tick brings the index to 1 and nothing runs; the second
        // tick brings it to 2, flushes, and resets it to 0.
        vsyncFrameIndex++;
        if (vsyncFrameIndex >= vsyncFrameSize) {
            flushFrame();
            vsyncFrameIndex = 0;
        }
    }

    public void setRenderFps(int fps) {
        this.fps = Math.min(60, fps);
        // Divides by the argument, not by the capped field. For example, 30 gives 2, so every
        // second tick flushes, while 45 or anything above 60 gives 1 or 0, so every tick flushes.
        vsyncFrameSize = 60 / fps;  //15 30 60
        vsyncFrameIndex = 0;
    }

    public int getRenderFps() {
        return this.fps;
    }

    @Override
    public void useCanvasContextType(final boolean useWebGl) {
        //只调用一次
        if (hasCallSetCanvasContext) {
            return;
        }
        // Set before the task is posted, so tasks submitted from now on skip preRenderQueue and go
        // straight to the render thread.
        hasCallSetCanvasContext = true;

        // Uses postRenderTask, not handleRenderTask, because handleRenderTask would queue this
        // task behind the flag it is meant to release. Later calls return early and their useWebGl
        // value is ignored.
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.useCanvasContextType(useWebGl);
                //理论上useCanvasContextType是第一步调用的。但此处还是做一下异常case处理。在其之前入队的任务，需要在这里出队
                flushPreRenderQueue();
            }
        });

    }

    @Override
    public void bindImages(final Map<String, Bitmap> bitmapMap) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.bindImages(bitmapMap);
            }
        });

    }

    @Override
    public void bindImage(final String imgSrc, final Bitmap bmp) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.bindImage(imgSrc, bmp);
            }
        });
    }


    public void scheduleNextFrame(Runnable runnable) {
        requestAnimationFrame(runnable);
    }

    /**
     * Runnables are not run here; they wait for the next flush in doFrame, on the thread that
     * delivers vsync.
     */
    public void requestAnimationFrame(Runnable runnable) {
        //requestAnimationFrame 可以在任何线程里面调用, 所以需要同步
        synchronized (frameLock) {
            frameList.add(runnable);
        }
    }


    @Override
    public void setCanvasDimension(final int width, final int height) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasDimension(width, height);
            }
        });
    }

    @Override
    public void setCanvasWidth(final int width) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasWidth(width);
            }
        });

    }

    @Override
    public void setCanvasHeight(final int height) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                NativeCanvasView.super.setCanvasHeight(height);
            }
        });
    }

    public void execCanvasCommandAndSwap(final Map<String, Object> json) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                execCanvasCommandAndSwapInner(json);
            }
        });
    }

    public void execCanvasStringCommandAndSwap(final String json) {
        execCanvasStringCommandAndSwap(json, null);
    }

    /*把序列化后的全部Canvas命令通过一次JNI调用完成渲染并交换缓冲区*/
    public void execCanvasStringCommandAndSwap(final String json, final CanvasDrawFrameCallback callback) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                // Sends the serialized commands straight to the canvas object, unlike the Map
                // variant, which goes through commandParser.
                getCanvasObject().execCommandsAndSwap(json, true, callback);
            }
        });
    }

    private void execCanvasCommandAndSwapInner(Map<String, Object> json) {
        commandParser.execCanvasJsonCommands(json, false);
    }

    /**
     * Drops the task when the canvas object is gone; otherwise it runs it on the render thread
     * without checking hasCallSetCanvasContext.
     */
    private void postRenderTask(Runnable runnable) {
        if (getCanvasObject() == null) {
            return;
        }
        canvasRenderThreadWrap.run(runnable);
    }

    protected void handleRenderTask(Runnable runnable) {
        if (getCanvasObject() == null) {
            return;//because Canvas has been destroyed
        }
        //任务放到任务队列延迟执行
        if (!hasCallSetCanvasContext) {
            synchronized (preRenderQueueLock) {
                preRenderQueue.add(runnable);
            }
            return;
        }

        canvasRenderThreadWrap.run(runnable);
    }

    private void flushPreRenderQueue() {
        // The lock is held while tasks run, so innerDestroy's clear cannot interleave with the
        // drain.
        synchronized (preRenderQueueLock) {
            CLog.i("NativeCanvasView:flushPreRenderQueue:size=" + preRenderQueue.size());
            for (Runnable task : preRenderQueue) {
                task.run();
            }
            preRenderQueue.clear();
        }
    }

    private boolean destroyed = false;

    @Override
    public void destroy() {
        // Hops to the UI thread; innerDestroy's destroyed flag makes repeated calls, including the
        // one from finalize, do nothing.
        CanvasUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                innerDestroy();
            }
        });
    }

    private void innerDestroy() {
        try {
            if (destroyed) {
                return;
            }
            destroyed = true;
            CLog.i("NativeCanvasView destroy");
            String canvasSessionId = "";
            // The session id is read before super.destroy, and it stays the empty string if the
            // canvas object no longer exists.
            if (getCanvasObject() != null) {
                canvasSessionId = getCanvasSessionId();
            }
            //remove vsync callback
            if (canvasRenderThreadWrap != null) {
                // Runs before super.destroy so no further ticks reach doFrame while the view is
                // being torn down.
                canvasRenderThreadWrap.removeVsyncCallbackByToken(renderThreadToken);
            }
            //destroy textureView
            super.destroy();

            CanvasRenderThreadManager.getInstance().detachRenderThread(canvasSessionId, renderThreadToken);
            canvasRenderThreadWrap = null;

            //清除队列
            synchronized (preRenderQueueLock) {
                preRenderQueue.clear();
            }
        } catch (Exception e) {
            // Failures during teardown are logged and swallowed, so destroy never throws to the UI
            // thread.
            CLog.w("GCanvas", e);
        }
    }

    @Override
    protected void finalize() {
        try {
            CLog.i("NativeCanvasView finalize");
            // destroy only posts to the UI thread, so teardown happens after finalize returns;
            // exceptions are ignored here.
            destroy();
        } catch (Exception e) {
        } finally {
            try {
                super.finalize();
            } catch (Throwable throwable) {
            }
        }
    }

    private void flushFrame() {
        List<Runnable> oldFrameList = null;
        // The list is copied and cleared under the lock, then run outside it. A runnable that
        // calls requestAnimationFrame again adds to the fresh list for the next flush without
        // deadlocking.
        synchronized (frameLock) {
            if (frameList.size() <= 0) {
                return;
            }
            oldFrameList = new ArrayList<Runnable>(frameList);
            frameList.clear();
        }

        for (Runnable item : oldFrameList) {
            item.run();
        }
    }


    //RenderThreadProxy 作为GCanvas向引擎抛事件的入口, 需要一个代理类来防止持有引用
    private static class MyRenderThreadProxy extends RenderThreadProxy {
        private WeakReference<RenderThreadProxy> ref;

        public MyRenderThreadProxy(RenderThreadProxy renderThreadProxy) {
            ref = new WeakReference<RenderThreadProxy>(renderThreadProxy);
        }

        @Override
        public boolean isOnRenderThread() {
            if (ref != null && ref.get() != null) {
                return ref.get().isOnRenderThread();
            }
            return false;
        }

        @Override
        public void post(Runnable runnable) {
            if (ref != null && ref.get() != null) {
                ref.get().post(runnable);
            }
        }

        @Override
        public void disposeFromNative() {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
        }
    }

    /**
     * Holds the view weakly so that the render thread's callback list does not keep a destroyed
     * view alive.
     */
    private static class VsyncCallback implements CanvasRenderThreadWrap.VsyncCallback {
        private WeakReference<NativeCanvasView> ref;
        private String token;

        public VsyncCallback(NativeCanvasView nativeCanvasView) {
            ref = new WeakReference<NativeCanvasView>(nativeCanvasView);
            // The token is copied at construction so that removeVsyncCallbackByToken can match
            // this callback through getToken even after the view is collected.
            token = nativeCanvasView.renderThreadToken;
        }

        @Override
        public void doFrame() {
            // Exceptions from the view's frame work are logged here so they do not escape into the
            // render thread's vsync dispatch.
            try {
                if (ref != null && ref.get() != null) {
                    ref.get().doFrame();
                }
            } catch (Exception e) {
                CLog.w("GCanvas", e);
            }
        }

        @Override
        public void dispose() {
            if (ref != null) {
                ref.clear();
                ref = null;
            }
        }

        @Override
        public String getToken() {
            return token;
        }
    }

}
