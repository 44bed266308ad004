/*
 * Base activity that records a page view each time it resumes and reports how long it stayed in
 * the foreground each time it pauses. onResume stamps the enter time and queues addTrack with the
 * title and URL a subclass passed to setYWTrackTitleAndUrl. onPause stamps the leave time and
 * queues reportTrackTime with the difference. Both reports run on the shared thread pool, off the
 * main thread, while the other lifecycle callbacks only log.
 */
package com.alibaba.mobileim.kit.track;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.YWTrackUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

public class TrackBaseActivity extends FragmentActivity {
    private static final String TAG = "TrackBaseActivity";
    private long mEnterTime;
    private long mLeaveTime;

    /**
     * Each instance keeps its own title and URL, and reports only those.
     */
    private String mTitle;
    private String mURL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WxLog.d(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();

        WxLog.d(TAG, "onStart");
    }

    /**
     * Subclasses should call this before onResume, for example in onCreate, so the first page view
     * is not sent with null fields.
     */
    protected void setYWTrackTitleAndUrl(String title, String url) {
        mTitle = title;
        mURL = url;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each pause measures from the latest resume: a resume at 1000 ms and a pause at 4500 ms
        // gives a span of 3500 ms.
        mEnterTime = System.currentTimeMillis();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Reads the fields when the task runs, not when it is queued.
                YWTrackUtil.addTrack(mTitle, mURL, null);
            }
        });

        WxLog.d(TAG, "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLeaveTime = System.currentTimeMillis();
        // The span is taken when the task is queued, so a later resume does not change it.
        final long span = mLeaveTime - mEnterTime;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                YWTrackUtil.reportTrackTime(span, null);
            }
        });


        WxLog.d(TAG, "onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();

        WxLog.d(TAG, "onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        WxLog.d(TAG, "onDestroy");
    }

}
