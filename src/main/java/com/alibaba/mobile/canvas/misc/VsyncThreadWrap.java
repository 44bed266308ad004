/*
 * Owns one process-wide HandlerThread whose looper hosts a Choreographer for vsync callbacks.
 * Objects register with link and leave with unlink; posting works only while the registration list
 * is non-empty, the thread starts on first use, and it quits when the list becomes empty. Every
 * public method synchronizes on the instance, so registrations and thread fields change together.
 */
package com.alibaba.mobile.canvas.misc;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.Choreographer;

import com.alibaba.mobile.canvas.log.CLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VsyncThreadWrap {

    private static VsyncThreadWrap instance;

    /**
     * Compared by referent identity; a cleared reference stays in the list and still counts toward
     * checkIsActive.
     */
    private List<WeakReference> refs;

    private HandlerThread thread;

    private Handler handler;

    /**
     * Choreographer.getInstance is per thread, so it must be obtained on the handler thread; it is
     * cached after first use and cleared when the thread quits.
     */
    private Choreographer choreographer;

    /**
     * Bumped for each started thread, giving names such as CanvasVsyncThread-1 and then
     * CanvasVsyncThread-2 after a restart.
     */
    private volatile int threadId = 0;

    private VsyncThreadWrap() {
        refs = new ArrayList<>();
    }

    public static synchronized VsyncThreadWrap getInstance() {
        if (instance == null) {
            instance = new VsyncThreadWrap();
        }
        return instance;
    }

    public synchronized void post(Runnable runnable) {
        if (!checkIsActive()) {
            innerLog("post fail:not active");
            return;
        }
        startThreadIfNot();
        handler.post(runnable);
    }

    public synchronized void postVsync(final Choreographer.FrameCallback frameCallback) {
        if (!checkIsActive()) {
            innerLog("postVsync fail:not active");
            return;
        }
        startThreadIfNot();
        // First vsync after a thread start: hop onto the thread to fetch its Choreographer, post
        // there, then cache it.
        if (choreographer == null) {
            final Handler postHandler = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer current = Choreographer.getInstance();
                    current.postFrameCallback(frameCallback);
                    synchronized (VsyncThreadWrap.this) {
                        // Caches only if the thread was not replaced meanwhile; after a quit and
                        // restart the handler differs, and a Choreographer of the old looper must
                        // not be stored.
                        if (handler == postHandler) {
                            choreographer = current;
                        }
                    }
                }
            });
        } else {
            // The callback runs on the vsync thread's looper, whichever thread posts it.
            choreographer.postFrameCallback(frameCallback);
        }
    }

    public synchronized void cancelVsync(final Choreographer.FrameCallback frameCallback) {
        if (!checkIsActive()) {
            innerLog("cancelVsync fail:not active");
            return;
        }
        startThreadIfNot();
        // Same first-use path as postVsync, but removing the callback instead of posting it.
        if (choreographer == null) {
            final Handler postHandler = handler;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Choreographer current = Choreographer.getInstance();
                    current.removeFrameCallback(frameCallback);
                    synchronized (VsyncThreadWrap.this) {
                        if (handler == postHandler) {
                            choreographer = current;
                        }
                    }
                }
            });
        } else {
            choreographer.removeFrameCallback(frameCallback);
        }
    }

    /**
     * Runs inline when already on the vsync thread, still holding this instance's lock; otherwise
     * it posts to that thread.
     */
    public synchronized void handleRunnable(final Runnable runnable) {
        if (!checkIsActive()) {
            return;
        }
        startThreadIfNot();
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    /**
     * The identity check keeps a single entry per object even if it is linked twice.
     */
    public synchronized void link(Object compContext) {
        if (compContext == null) {
            return;
        }
        innerLog("link:" + compContext);
        boolean exist = false;
        for (WeakReference ref : refs) {
            if (ref.get() == compContext) {
                exist = true;
                break;
            }
        }
        if (!exist) {
            refs.add(new WeakReference(compContext));
        }
    }

    public synchronized void unlink(Object compContext) {
        if (compContext == null) {
            return;
        }
        innerLog("unlink:" + compContext);
        WeakReference existRef = null;
        for (WeakReference ref : refs) {
            if (ref.get() == compContext) {
                existRef = ref;
                break;
            }
        }
        if (existRef != null) {
            refs.remove(existRef);
        }
        // Also reached when the object was never linked, if the list is already empty.
        if (refs.size() <= 0) {
            quitVsyncThread();
        }
    }

    private boolean checkIsActive() {
        return refs.size() > 0;
    }

    /**
     * getLooper blocks until the new thread has started, so the handler is bound to a live looper.
     */
    private void startThreadIfNot() {
        if (thread != null) {
            return;
        }
        threadId++;
        thread = new HandlerThread("CanvasVsyncThread-" + threadId);
        thread.start();
        handler = new Handler(thread.getLooper());
        innerLog("start thread:" + thread);
    }

    @SuppressLint("NewApi")
    private void quitVsyncThread() {
        try {
            if (thread != null) {
                innerLog("thread quit:" + thread);
                // quitSafely lets messages already due run before the looper stops; NewApi lint is
                // suppressed for it, and any exception falls back to quit.
                thread.quitSafely();
            }
        } catch (Exception e) {
            CLog.w("GCanvas", e);
            thread.quit();
        } finally {
            // Reset even on failure, so the next post starts a fresh thread and fetches a new
            // Choreographer.
            thread = null;
            handler = null;
            choreographer = null;
        }
    }

    private void innerLog(String msg) {
        CLog.i(String.format("VsyncThreadWrap(%s):%s", String.valueOf(this.hashCode()), msg));
    }

}
