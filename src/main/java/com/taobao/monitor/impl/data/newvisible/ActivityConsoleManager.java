/*
 * Puts a text console over each created activity whose decor view is a FrameLayout. It passes
 * showInfo text to the console of the activity created most recently. The constructor registers
 * this object for activity lifecycle callbacks. Only onActivityCreated does anything, and each
 * call replaces the shared console field, so earlier consoles stay attached but receive no more
 * text.
 */
package com.taobao.monitor.impl.data.newvisible;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

public class ActivityConsoleManager implements Apm.OnActivityLifecycleCallbacks, IConsole {
    /**
     * This holds the console of the latest activity with a FrameLayout decor view. It is null
     * until the first such activity is created.
     */
    ActivityConsole console = null;

    public ActivityConsoleManager() {
        ApmManager.addActivityLifecycle(this, true);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void showInfo(final String info) {
        // Text that arrives before any console exists is dropped. The null check runs on the
        // caller's thread.
        if (console != null) {
            // Posting to the main looper lets callers on any thread update the view. The runnable
            // reads the console field when it runs, so the text may go to a console created after
            // the post.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    console.showInfo(info);
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        View decorView = activity.getWindow().getDecorView();
        // Activities whose decor view is not a FrameLayout keep the previous console.
        if (decorView instanceof FrameLayout) {
            console = new ActivityConsole(activity);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER_VERTICAL;
            ((FrameLayout) decorView).addView(console.textView(), lp);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
