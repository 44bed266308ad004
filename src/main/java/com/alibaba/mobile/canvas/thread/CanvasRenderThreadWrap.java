/*
 * Runs render work on an Android HandlerThread behind the RenderThreadProxy interface. start
 * launches the thread and binds a Handler to its looper; the post methods queue Runnables there,
 * and quit posts a task that stops the looper from inside the thread. Every posting call is
 * silently dropped before start or after the thread has ended, because each one checks isAlive and
 * a non-null handler. runBlocked hands the runnable to the proxy's run with blocking enabled,
 * bounded by getBlockTimeout.
 */
package com.alibaba.mobile.canvas.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.alibaba.mobile.canvas.log.CLog;
import com.taobao.gcanvas.view.RenderThreadProxy;

public class CanvasRenderThreadWrap extends RenderThreadProxy {
    private Handler mHandler;
    private HandlerThread handlerThread;
    private String name;
    private String sessionId;
    /**
     * Value returned by getBlockTimeout for blocking runs.
     */
    private int waitTimeout = 2000;

    public CanvasRenderThreadWrap() {
        // The default name is "CRT_" followed by this object's hash code.
        init("CRT_" + this.hashCode());
    }

    public CanvasRenderThreadWrap(String name) {
        init(name);
    }

    private void init(String name) {
        this.name = name;
        this.handlerThread = new HandlerThread(name);
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public void start() {
        // Does nothing while the thread is running; a thread that has already ended cannot be
        // started again, since Thread.start throws IllegalThreadStateException.
        if (this.handlerThread.isAlive()) return;
        this.handlerThread.start();
        // getLooper waits until the thread has prepared its looper, so the handler is bound to a
        // ready looper.
        this.mHandler = new Handler(this.handlerThread.getLooper());
    }

    public void postAtFront(Runnable runnable) {
        if (!this.handlerThread.isAlive()) return;
        if (this.mHandler != null) {
            this.mHandler.postAtFrontOfQueue(runnable);
        }
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        if (!this.handlerThread.isAlive()) return;
        if (this.mHandler != null) {
            this.mHandler.postDelayed(runnable, delayMillis);
        }
    }

    public void removeCallback(Runnable runnable) {
        if (!this.handlerThread.isAlive()) return;
        if (this.mHandler != null) {
            this.mHandler.removeCallbacks(runnable);
        }
    }

    @Override
    public boolean isOnRenderThread() {
        // True only when the caller runs on this thread's looper.
        return (Looper.myLooper() != null && Looper.myLooper() == this.handlerThread.getLooper());
    }

    @Override
    public void post(Runnable runnable) {
        if (!this.handlerThread.isAlive()) return;
        if (this.mHandler != null) {
            this.mHandler.post(runnable);
        }
    }

    public void runBlocked(Runnable runnable) {
        this.run(runnable, true);
    }

    @Override
    protected int getBlockTimeout() {
        return this.waitTimeout;
    }

    /**
     * The quit task is queued behind tasks already posted; quitSafely on API 18 and later still
     * runs messages that are already due, while quit on older versions drops pending ones. If the
     * thread is not alive, post ignores the request.
     */
    public void quit() {
        try {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handlerThread.quitSafely();
                    } else {
                        handlerThread.quit();
                    }
                    CLog.i("GCanvas", "CanvasRenderThread quit:" + this);
                }
            });
        } catch (Exception e) {
            CLog.w("GCanvas", e);
        }
    }

    public String getName() {
        return this.name;
    }
}
