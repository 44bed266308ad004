package tb;

import android.os.Handler;
import android.os.Looper;

import com.velrinix.wrieless.advertisenment.api.request.model.StationRequest;
import com.velrinix.wrieless.advertisenment.api.service.impl.AdEngine;

/**
 * Stand-in for the ad SDK's station ad poller (ads are not rebuilt): while scheduled, the station
 * request is sent again every given interval, until cancelled.
 */
public final class StationAdScheduler {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable sTask;

    private StationAdScheduler() {
    }

    public static synchronized void schedule(final StationRequest request, final long time) {
        cancel();
        if (time <= 0) {
            return;
        }
        sTask = new Runnable() {
            @Override
            public void run() {
                AdEngine.getInstance().repeatStationAd(request);
                HANDLER.postDelayed(this, time);
            }
        };
        HANDLER.postDelayed(sTask, time);
    }

    public static synchronized void cancel() {
        if (sTask != null) {
            HANDLER.removeCallbacks(sTask);
            sTask = null;
        }
    }
}
