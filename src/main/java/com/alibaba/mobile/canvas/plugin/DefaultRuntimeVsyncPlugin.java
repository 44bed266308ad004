/*
 * Collects the handles that asked for the next frame and, when the frame callback fires, calls
 * nativeOnVsync once per handle with the frame time, then forgets them. Each request is therefore
 * one-shot. The lock guards both the handle set and the one-time link to VsyncThreadWrap.
 * startListenVsync and stopListenVsync do nothing; only scheduleVsync drives delivery.
 */
package com.alibaba.mobile.canvas.plugin;

import android.view.Choreographer;

import com.alibaba.mobile.canvas.misc.VsyncThreadWrap;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultRuntimeVsyncPlugin extends RuntimeVsyncPlugin {
    private boolean hasUseVsyncThread;
    private final Object lock = new Object();
    /**
     * A set, so scheduling the same handle twice before one frame yields a single callback.
     */
    private Set<Long> listenHandles = new HashSet<>();
    private Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            dispatchVsync(frameTimeNanos);
        }
    };

    @Override
    public void startListenVsync(long handle) {

    }

    @Override
    public void stopListenVsync(long handle) {

    }

    @Override
    public void scheduleVsync(long handle) {
        synchronized (lock) {
            listenHandles.add(handle);
            // Linking to the vsync thread happens only on the first scheduleVsync call.
            if (!hasUseVsyncThread) {
                VsyncThreadWrap.getInstance().link(this);
                hasUseVsyncThread = true;
            }
        }
        // Posted after the lock is released, so the callback is not posted while the lock is held.
        VsyncThreadWrap.getInstance().postVsync(frameCallback);
    }

    private void dispatchVsync(long frameTimeNanos) {
        synchronized (lock) {
            Iterator<Long> iterator = listenHandles.iterator();
            while (iterator.hasNext()) {
                long handle = iterator.next();
                nativeOnVsync(handle, frameTimeNanos);
            }
            // Cleared after dispatch, so a handle must call scheduleVsync again to receive the
            // next frame.
            listenHandles.clear();
        }
    }
}
