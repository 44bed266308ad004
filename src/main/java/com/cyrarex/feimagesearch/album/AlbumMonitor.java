package com.cyrarex.feimagesearch.album;

import android.app.Application;
import android.os.SystemClock;

import com.cyrarex.feimagesearch.adapter.UTAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The album page's monitor point: how long the page was shown, from each start to its stop, to the
 * app monitor. It is bound to the application while an album page is open and released after.
 */
public class AlbumMonitor {

    private static final String MODULE = "PhotoSearch";
    private static final String POINT = "AlbumShow";
    private static final String MEASURE = "showTime";

    private static final AlbumMonitor sInstance = new AlbumMonitor();

    private Application mApplication;
    private long mStartTime = -1;

    public static AlbumMonitor getInstance() {
        return sInstance;
    }

    public synchronized void bind(Application application) {
        mApplication = application;
    }

    public synchronized void start() {
        if (mApplication != null) {
            mStartTime = SystemClock.elapsedRealtime();
        }
    }

    /** Commits the time since start; a stop without a start (or a second stop) commits nothing. */
    public synchronized void stop() {
        if (mStartTime < 0) {
            return;
        }
        Map<String, Double> measures = new HashMap<>();
        measures.put(MEASURE, (double) (SystemClock.elapsedRealtime() - mStartTime));
        mStartTime = -1;
        UTAdapter.appMonitorStatCommit(MODULE, POINT, measures, new HashMap<String, String>());
    }

    public synchronized void release() {
        mApplication = null;
        mStartTime = -1;
    }
}
