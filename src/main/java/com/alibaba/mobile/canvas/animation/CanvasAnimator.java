/*
 * Runs per-frame callbacks for a canvas view. Callbacks queued with requestAnimationFrame are each
 * run once by a self-reposting loop on the view's render task queue, at most 60 times a second.
 * Two atomic flags encode three states: running, paused and stopped. Start, pause and stop each
 * post one render task that moves between these states. Pause and stop both cancel the loop and
 * run one last flush. Callbacks queued during a pause flush run after a resume but are dropped on
 * stop. The view is held weakly; once it is gone, every post is dropped and the loop ends.
 */
package com.alibaba.mobile.canvas.animation;

import com.alibaba.mobile.canvas.log.CLog;
import com.alibaba.mobile.canvas.view.CanvasNativeView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 动画管理类
 */
public class CanvasAnimator {

    private static final int ANIM_FRAME_RATES = 60;

    private int fps;
    private long frameInterval;             // 帧间隔
    private List<FrameRecord> frameList;
    private AtomicBoolean animating;    // animation after start
    private AtomicBoolean animatePaused;    // pause when animation
    private WeakReference<CanvasNativeView> canvasViewRef;
    private String traceId;
    private Runnable frameLoopRunnable;
    private boolean pauseFlushFrameMode;

    public CanvasAnimator(CanvasNativeView view) {
        this.canvasViewRef = new WeakReference<>(view);
        this.traceId = view.getTraceId();
        this.setRenderFps(ANIM_FRAME_RATES);
        this.frameList = new ArrayList<FrameRecord>();
        this.animating = new AtomicBoolean(false);
        this.animatePaused = new AtomicBoolean(false);


        this.frameLoopRunnable = new Runnable() {
            @Override
            public void run() {
                if (!animating.get()) {
                    return;
                }

                long startTime = System.currentTimeMillis();
                flushFrame(false);
                // The wait is the frame interval minus the time spent flushing, floored at zero.
                // At 60 fps the interval is 16 ms, so a 5 ms flush waits 11 ms and a 20 ms flush
                // reposts at once.
                long interval = frameInterval - (System.currentTimeMillis() - startTime);
                interval = interval < 0 ? 0 : interval;
                if (canvasViewRef.get() != null) {
                    canvasViewRef.get().postRenderTaskDelayed(frameLoopRunnable, interval);
                }
            }
        };
    }


    public void startAnimation() {
        startFrameLoop();
    }

    public void pauseAnimation() {
        pauseFrameLoop();
    }

    public void stopAnimation() {
        stopFrameLoop();
    }


    /**
     * 开始播放动画
     */
    private void startFrameLoop() {
        // Starting from the paused state resumes the loop, and records still queued run on its
        // first frame.
        if (isAnimating()) {
            return;
        }

        innerLog("startLoop");
        animating.set(true);
        animatePaused.set(false);
        postRenderTask(frameLoopRunnable);
    }

    /**
     * 暂停动画
     */
    private void pauseFrameLoop() {
        if (!isAnimating()) {
            return;
        }

        innerLog("pauseLoop");

        animating.set(false);
        animatePaused.set(true);
        cancelFrameLoop();

        // One more flush runs what was queued. Callbacks requested inside it are marked as added
        // during a pause.
        postRenderTask(new Runnable() {
            @Override
            public void run() {
                pauseFlushFrameMode = true;
                flushFrame(false);
                pauseFlushFrameMode = false;
            }
        });
    }

    /**
     * 结束动画
     */
    private void stopFrameLoop() {
        // Stop acts from both the running and the paused state.
        if (isAnimateStopped()) {
            return;
        }

        innerLog("stopLoop");

        animating.set(false);
        animatePaused.set(false);
        cancelFrameLoop();

        postRenderTask(new Runnable() {
            @Override
            public void run() {
                // Runs pending callbacks except those marked during a pause flush, then clears the
                // list so nothing left over carries into a later start.
                flushFrame(true);
                frameList.clear();
            }
        });
    }

    public boolean isAnimating() {
        return animating.get();
    }

    public boolean isAnimatePaused() {
        return animatePaused.get();
    }

    public boolean isAnimateStopped() {
        return (!animating.get() && !animatePaused.get());
    }


    /**
     * 增加一帧
     */
    public void requestAnimationFrame(final Runnable runnable) {
        handleRenderTask(new Runnable() {
            @Override
            public void run() {
                // The identity comparison keeps a callback from being queued twice for one frame;
                // a duplicate request is ignored.
                boolean hasSameRunnable = false;
                for (FrameRecord frameRecord : frameList) {
                    if (frameRecord.runnable == runnable) {
                        hasSameRunnable = true;
                        break;
                    }
                }

                if (!hasSameRunnable) {
                    FrameRecord frameRecord = new FrameRecord();
                    frameRecord.runnable = runnable;
                    frameRecord.pendingOnPauseAdded = pauseFlushFrameMode;
                    frameList.add(frameRecord);
                }
            }
        });
    }

    private void postRenderTask(Runnable runnable) {
        if (canvasViewRef.get() != null) {
            canvasViewRef.get().postRenderTask(runnable);
        }
    }

    private void handleRenderTask(Runnable runnable) {
        if (canvasViewRef.get() != null) {
            canvasViewRef.get().handleRenderTask(runnable);
        }
    }

    private void cancelFrameLoop() {
        if (canvasViewRef.get() != null) {
            canvasViewRef.get().cancelRenderTask(frameLoopRunnable);
        }
    }

    /**
     * 设置 fps，不能大于默认
     */
    public void setRenderFps(int fps) {
        // Zero or a negative value means the default, and values above 60 are capped. For example,
        // 24 gives an interval of 1000 / 24 = 41 ms.
        if (fps <= 0) {
            fps = ANIM_FRAME_RATES;
        }
        this.fps = Math.min(fps, ANIM_FRAME_RATES);
        this.frameInterval = 1000 / this.fps;
        innerLog("setRenderFps:" + fps);
    }

    public int getRenderFps() {
        return fps;
    }


    private void flushFrame(boolean ignorePauseMode) {
        if (frameList.size() <= 0) {
            return;
        }

        // Works on a snapshot and clears the list first. Callbacks that request another frame
        // while running are then queued for the next flush instead of changing the list being
        // iterated.
        List<FrameRecord> list = new ArrayList<FrameRecord>(frameList);
        frameList.clear();
        for (FrameRecord frameRecord : list) {
            if (frameRecord.pendingOnPauseAdded && ignorePauseMode) {
                continue;
            }
            frameRecord.runnable.run();
        }
    }

    private void innerLog(String msg) {
        CLog.i(String.format("CanvasAnimator(%s) %s", traceId, msg));
    }

    private static class FrameRecord {
        public Runnable runnable;
        /**
         * True when the record was added while a pause flush was running; a stop flush skips such
         * records.
         */
        public boolean pendingOnPauseAdded;
    }
}
