/*
 * Batches animation-frame callbacks, given either as Java Runnables or as native handles, and runs
 * them all together when the next frame signal arrives. Each request gets a rising id and joins a
 * pending list under animationFrameLock. Only the first request after a flush arms a signal: a
 * Choreographer callback on the shared VsyncThreadWrap thread or, when syncing is on and the
 * canvas view is waiting to draw, the view's surface-texture update callback. When the signal
 * fires, flushAnimationFrameCallback clears the armed flag, moves the list out under the lock and
 * runs each entry outside it.
 */
package com.alibaba.mobile.canvas.misc;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

import com.taobao.gcanvas.view.GCanvasObject;
import com.taobao.gcanvas.view.GCanvasTextureView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 管理canvas的vsync时机调度
 * <p>
 * 分别管理raf的回调和canvasFrame的回调
 */
public class CanvasVsyncScheduler {
    // raf-vsync调度
    private List<CanvasFrameCallback> frameCbList;
    /**
     * True from arming a signal until the start of its flush; it stops later requests from arming
     * a second signal.
     */
    private boolean vsyncAnimationFrameScheduled = false;
    private final Object animationFrameLock = new Object();
    /**
     * Starts at 1 and rises by one per request, cancelled ones included; it is never reset.
     */
    private int animationFrameId = 1;
    /**
     * One reused instance; each arming overwrites its id and type through setProp.
     */
    private VsyncFrameCallback vsyncFrameCallback;
    // 同步canvas的渲染vsync
    private boolean syncCanvasFrameVsync = true;
    /**
     * A weak reference does not keep the canvas object reachable; once it is cleared,
     * getCanvasView returns null and native callbacks are skipped at flush.
     */
    private WeakReference<GCanvasObject> canvasObjectRef;
    private SyncCanvasFrameRafRunnable syncCanvasFrameRunnable;

    public CanvasVsyncScheduler(GCanvasObject canvasObject) {
        if (canvasObject != null) {
            canvasObjectRef = new WeakReference<>(canvasObject);
        }
        frameCbList = new ArrayList<>();
        vsyncFrameCallback = new VsyncFrameCallback();
        syncCanvasFrameRunnable = new SyncCanvasFrameRafRunnable();
        // Registration makes VsyncThreadWrap active; without at least one link, postVsync drops
        // the request.
        VsyncThreadWrap.getInstance().link(this);
    }

    public void setSyncCanvasFrameVsync(boolean enabled) {
        syncCanvasFrameVsync = enabled;
    }

    public int requestAnimationFrame(Runnable vsyncCallback) {
        CanvasFrameCallback frameCallback = new CanvasFrameCallback();
        frameCallback.javaCallback = vsyncCallback;
        return requestAnimationFrame(frameCallback);
    }

    public int requestAnimationFrame(long vsyncCallbackRef) {
        CanvasFrameCallback frameCallback = new CanvasFrameCallback();
        frameCallback.nativeCallback = vsyncCallbackRef;
        return requestAnimationFrame(frameCallback);
    }

    /**
     * Returns the id to pass to cancelAnimationFrame. Ids are assigned under the lock, so
     * concurrent requests get distinct values, and the entry is added before arming so the coming
     * flush includes it.
     */
    public int requestAnimationFrame(CanvasFrameCallback frameCallback) {
        synchronized (animationFrameLock) {
            frameCallback.id = generateAnimationFrameCallbackId();
            frameCbList.add(frameCallback);
            // Example: requests with ids 1, 2 and 3 made before a frame arm one signal carrying id
            // 1, and all three run in the same flush.
            if (!vsyncAnimationFrameScheduled) {
                handleRequestAnimationFrame(frameCallback.id);
                vsyncAnimationFrameScheduled = true;
            }
        }
        return frameCallback.id;
    }

    /**
     * Tries to hook the view's next surface-texture update only when syncing is on and a view
     * exists; otherwise it goes straight to Choreographer.
     */
    private void handleRequestAnimationFrame(int callbackId) {
        if (syncCanvasFrameVsync) {
            if (getCanvasView() == null) {
                scheduleVsyncFrame(callbackId);
            } else {
                syncCanvasFrameRunnable.id = callbackId;
                // Runs inline on the caller's thread while animationFrameLock is held; the
                // runnable may repost itself to the main thread.
                syncCanvasFrameRunnable.run();
            }
        } else {
            scheduleVsyncFrame(callbackId);
        }
    }

    private void scheduleVsyncFrame(int callbackId) {
        // Type 0 marks a Choreographer-driven flush.
        vsyncFrameCallback.setProp(callbackId, 0);
        VsyncThreadWrap.getInstance().postVsync(vsyncFrameCallback);
    }

    /**
     * Removes only the first entry with that id; unknown or already flushed ids do nothing. The
     * armed signal stays armed, so the next flush may find an empty list.
     */
    public void cancelAnimationFrame(int callbackId) {
        synchronized (animationFrameLock) {
            int index = -1;
            for (int i = 0; i < frameCbList.size(); i++) {
                if (frameCbList.get(i).id == callbackId) {
                    index = i;
                    break;
                }
            }
            if (index >= 0) {
                frameCbList.remove(index);
            }
        }
    }

    private GCanvasTextureView getCanvasView() {
        if (canvasObjectRef != null && canvasObjectRef.get() != null) {
            return canvasObjectRef.get().getCanvasView();
        }
        return null;
    }

    private void flushAnimationFrameCallback(int callbackId, int from) {
        // from：0（requestAnimFrame）或 1（canvas-frame），此处未使用
        synchronized (animationFrameLock) {
            // Cleared before the list is taken, so a request made by a callback during this flush
            // lands in the emptied list and arms a new signal for a later frame.
            vsyncAnimationFrameScheduled = false;
        }
        List<CanvasFrameCallback> callbackList = new ArrayList<>();
        synchronized (animationFrameLock) {
            // 移动到本地列表，可快速释放锁
            callbackList.addAll(frameCbList);
            frameCbList.clear();
        }
        // Callbacks run without the lock, so they may request or cancel frames; cancelling an
        // entry already copied here does not stop it.
        for (int i = 0; i < callbackList.size(); i++) {
            CanvasFrameCallback frameCb = callbackList.get(i);
            if (frameCb.javaCallback != null) {
                frameCb.javaCallback.run();
            } else {
                // Native handles run only while the canvas object still exists; otherwise they are
                // dropped.
                if (canvasObjectRef != null && canvasObjectRef.get() != null) {
                    canvasObjectRef.get().runAnimationFrameCallback(frameCb.nativeCallback);
                }
            }
        }
    }

    /**
     * If no other object is linked, the shared thread quits and later Choreographer requests are
     * dropped.
     */
    public void dispose() {
        VsyncThreadWrap.getInstance().unlink(this);
    }

    private int generateAnimationFrameCallbackId() {
        return animationFrameId++;
    }

    /**
     * Serves both as a Choreographer callback and as the Runnable handed to the view; either path
     * flushes with the last id and type set. The frame time is ignored.
     */
    public class VsyncFrameCallback implements Choreographer.FrameCallback, Runnable {

        private int id;

        private int type;

        public void setProp(int id, int type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public void doFrame(long l) {
            flushAnimationFrameCallback(id, type);
        }

        @Override
        public void run() {
            flushAnimationFrameCallback(id, type);
        }
    }

    public class SyncCanvasFrameRafRunnable implements Runnable {

        public SyncCanvasFrameRafRunnable() {
            uiHandler = new Handler(Looper.getMainLooper());
        }

        private int id;

        private Handler uiHandler;

        @Override
        public void run() {
            // 当等待canvas-frame回调：在canvas-frame回调注册raf回调
            boolean posted = performScheduleToSurfaceTexture();
            // Not posted when the view is gone or not waiting to draw. Off the main thread it
            // reruns itself on the main thread, checking the view again there; on the main thread
            // it falls back to Choreographer scheduling.
            if (!posted) {
                // 若未能进行监听，直接回退到普通的raf-vsync
                if (Looper.getMainLooper() != Looper.myLooper()) {
                    // 确保在主线程回到原本的调度
                    uiHandler.post(this);
                } else {
                    scheduleVsyncFrame(id);
                }
            }
        }

        /**
         * The waiting check and the callback registration both happen while the view's
         * canvas-frame lock is held.
         */
        private boolean performScheduleToSurfaceTexture() {
            GCanvasTextureView view = getCanvasView();
            if (view == null) {
                return false;
            }
            synchronized (view.getCanvasFrameLock()) {
                boolean waitToDraw = view.isCanvasFrameWaitToDrawLocked();
                if (waitToDraw) {
                    // Type 1 marks a canvas-frame-driven flush.
                    vsyncFrameCallback.setProp(id, 1);
                    view.setSurfaceTextureUpdateCallback(vsyncFrameCallback, true);
                }
                return waitToDraw;
            }
        }
    }
}
