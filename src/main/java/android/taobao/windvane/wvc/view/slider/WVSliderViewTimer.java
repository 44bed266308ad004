/*
 * AsyncTask form of the slider timer. doInBackground sleeps for the interval, then posts a step to
 * the UI thread that moves the weakly held ViewPager forward one page. It repeats until stop() is
 * called, and returns at once when loop is false.
 */
package android.taobao.windvane.wvc.view.slider;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.taobao.windvane.wvc.WVThreadUtil;

import java.lang.ref.WeakReference;

public class WVSliderViewTimer extends AsyncTask {
    private WeakReference<ViewPager> viewPagerWeakReference;
    private long interval = 3000;
    private boolean loop = false;
    /**
     * volatile, so stop() on another thread is seen by the background loop.
     */
    private volatile boolean isStop = false;

    public WVSliderViewTimer(ViewPager viewPager, long interval, boolean loop) {
        viewPagerWeakReference = new WeakReference<>(viewPager);
        this.interval = interval;
        this.loop = loop;
    }

    public void stop() {
        isStop = true;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // Checked before each sleep, so a stop() during a sleep still lets one more advance be
        // posted.
        while (!isStop && loop) {
            SystemClock.sleep(interval);
            WVThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewPagerWeakReference != null && viewPagerWeakReference.get() != null) {
                        int now = viewPagerWeakReference.get().getCurrentItem() + 1;
                        viewPagerWeakReference.get().setCurrentItem(now);
                    }
                }
            });
        }
        // There is no result; the returned value is always null.
        return null;
    }
}
