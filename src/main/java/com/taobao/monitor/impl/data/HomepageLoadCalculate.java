/*
 * Polls a view every 50 ms on Global's async UI handler and reports its drawn fraction, computed
 * by HomepageCanvasCalculator, to an IPageLoadPercent listener. execute schedules the first run,
 * and run reschedules itself until stopped is set. stop sets that flag, removes pending callbacks
 * and clears the listener on Global's handler. check stops by itself once the weakly held view is
 * gone.
 */
package com.taobao.monitor.impl.data;

import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.monitor.impl.common.Global;

import java.lang.ref.WeakReference;

public class HomepageLoadCalculate implements IExecutor, Runnable {

    private WeakReference<View> containRef;
    private PageLoadCalculate.IPageLoadPercent lifecycle;
    /**
     * Volatile so that a stop() from another thread is seen by the next run() on the handler.
     */
    private volatile boolean stopped;

    @Override
    public void execute() {
        Global.instance().getAsyncUiHandler().postDelayed(this, 50);
    }

    @Override
    public void stop() {
        stopped = true;
        Global.instance().getAsyncUiHandler().removeCallbacks(this);

        // The listener is cleared on Global's handler thread rather than directly in the calling
        // thread.
        Global.instance().handler().post(new Runnable() {
            @Override
            public void run() {
                lifecycle = null;
            }
        });
    }

    @Override
    public void run() {
        if (stopped) {
            return;
        }
        check();
        Global.instance().getAsyncUiHandler().postDelayed(this, 50);
    }

    private void check() {

        View rootView = containRef == null ? null : containRef.get();
        if (rootView == null) {
            stop();
        } else {
            try {
                // hack
                int calId = rootView.getResources().getIdentifier("content", "id", "android");
                View viewRoot = rootView.findViewById(calId);
                if (viewRoot == null) {
                    viewRoot = rootView;
                }
                // Skips the tick until layout gives a nonzero area; a width of 1080 with a height
                // of 0 is skipped.
                if (viewRoot.getHeight() * viewRoot.getWidth() != 0) {
                    calculateDraw(viewRoot, rootView);
                }
            } catch (NullPointerException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void calculateDraw(View viewRoot, View rootView) {
        if (lifecycle != null) {
            // A new calculator each tick, so its drawable cache starts empty every time.
            ICalculator drawCalculator = new HomepageCanvasCalculator(viewRoot, rootView);
            float process = drawCalculator.calculate();
            lifecycle.pageLoadPercent(process);
        }
    }

}
