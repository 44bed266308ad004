/*
 * Gives fragments the same tracking as TrackBaseActivity, with their own title and URL. Each
 * resume queues addTrack with that pair, and each pause queues reportTrackTime with the
 * milliseconds since the last resume. Both calls run on the shared pool.
 */
package com.alibaba.mobileim.kit.track;

import android.support.v4.app.Fragment;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.YWTrackUtil;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

public class TrackBaseFragment extends Fragment {
    private long mEnterTime;
    private long mLeaveTime;

    /**
     * Each instance keeps its own title and URL, separate from the activity's pair.
     */
    private String mTitle;
    private String mURL;

    protected void setYWTrackTitleAndUrl(String title, String url) {
        mTitle = title;
        mURL = url;
    }

    @Override
    public void onResume() {
        super.onResume();
        mEnterTime = System.currentTimeMillis();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                YWTrackUtil.addTrack(mTitle, mURL, null);
            }
        });
        WxLog.d("TrackBaseActivity", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mLeaveTime = System.currentTimeMillis();
        // Captured into a final local so the task keeps this pause's value: enter at 2000 ms and
        // leave at 2750 ms reports 750.
        final long span = mLeaveTime - mEnterTime;
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                YWTrackUtil.reportTrackTime(span, null);
            }
        });
        WxLog.d("TrackBaseActivity", "onPause");
    }
}
