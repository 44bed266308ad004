/*
 * Measures the home page's load stages and reports them as one analytics hit. Once init registers
 * the tracker with the event center, each observed event stamps the current uptime. It computes
 * the time since the previous stage's stamp and since page-init begin, and stores both as
 * properties on a shared hit builder. Nothing is sent until the first-frame event, which adds
 * device properties, sends the accumulated builder and unregisters the tracker. Stages are
 * expected in the order of the constants, because each stage reads the timestamp field written by
 * the one before it.
 */
package com.taobao.taolivehome.performance;

import android.os.SystemClock;

import com.taobao.taolive.uikit.utils.TBLiveGlobals;
import com.taobao.taolivehome.event.IEventObserver;
import com.taobao.taolivehome.event.TBLiveEventCenter;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.TaoLiveConfig;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.Map;

public class PerformanceTracker implements IEventObserver {
    /**
     * Event names double as property-name prefixes: for example kMenuListReceive yields
     * kMenuListReceiveDuration and kMenuListReceiveTotalDuration on the hit.
     */
    public static final String EVENT_PAGE_INIT_BEGIN = "kPageInitBegin";
    public static final String EVENT_PAGE_INIT_FINISH = "kPageInitFinish";
    public static final String EVENT_MENU_LIST_BEGIN = "kMenuListBegin";
    public static final String EVENT_MENU_LIST_RECEIVE = "kMenuListReceive";
    public static final String EVENT_VIDEO_LIST_BEGIN = "kVideoListBegin";
    public static final String EVENT_VIDEO_LIST_PARSE_JSON_BEGIN = "kVideoListParseJsonBegin";
    public static final String EVENT_VIDEO_LIST_RECEIVE = "kVideoListReceive";
    public static final String EVENT_UI_RENDER_FINISH = "kUIRenderFinish";
    public static final String EVENT_DINAMIC_TEMPLATE_LOAD_BEGIN = "kTemplateBegin";
    public static final String EVENT_DINAMIC_TEMPLATE_INFLATE_FINISH = "kTemplateInflateFinish";
    public static final String EVENT_REQUEST_PLAY_VIDEO = "kPlayerReceivePlayData";
    public static final String EVENT_PLAYING_VIDEO = "kPlayerFirstFrameFinish";

    /**
     * Uptime stamp of page-init begin, the base for every total duration. Each later field holds
     * one stage's stamp and is read by the next stage's duration, so a stage whose event never
     * arrived leaves 0 there and the next duration equals the raw uptime.
     */
    private long mFistTimestamp;
    private long mMenuListStartTime;
    private long mMenuListReceiveTime;
    private long mVideoListStartTime;
    private long mVideoListParseJsonStartTime;
    private long mVideoListMtopReceiveTime;
    private long mRenderFinishTime;
    private long mDinamicLoadStartTime;
    private long mDinamicInflateTime;
    private long mRequestPlayVideoTime;

    /**
     * Created only in init when the work-point log switch is on; it collects properties across all
     * events and is sent once, at first frame.
     */
    private UTHitBuilders.UTControlHitBuilder mBuilder;

    private static long mMenuDataSize = 0;
    /**
     * Static, so setVideoListDataSize can be called without a tracker instance; init resets it to
     * 0 and it is reported with the parse-json-begin event.
     */
    private static long mVideoListDataSize = 0;

    public static void setVideoListDataSize(long dataSize) {
        mVideoListDataSize = dataSize;
    }

    /**
     * Registration, the size reset and builder creation all depend on the config switch; when it
     * is off the tracker is never registered and receives no events.
     */
    public void init(String pageName) {
        if (TaoLiveConfig.enableWorkPointLog()) {
            TBLiveEventCenter.getInstance().registerObserver(this);
            mMenuDataSize = 0;
            mVideoListDataSize = 0;
            mBuilder = new UTHitBuilders.UTControlHitBuilder(pageName, "kLifeCycle");
        }
    }

    /**
     * Also called automatically after the first-frame event, so a finished tracker stops timing
     * any later events.
     */
    public void destroy() {
        TBLiveEventCenter.getInstance().unregisterObserver(this);
    }

    @Override
    public void onEvent(String eventName, Object param) {
        long duration;
        long totalDuration;
        // Page-init begin only records the base stamp and reports nothing.
        if (EVENT_PAGE_INIT_BEGIN.equals(eventName)) {
            mFistTimestamp = SystemClock.uptimeMillis();
        } else if (EVENT_PAGE_INIT_FINISH.equals(eventName)) {
            long cur = SystemClock.uptimeMillis();
            // Both values are measured from page-init begin, so they are equal here.
            duration = cur - mFistTimestamp;
            totalDuration = cur - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_MENU_LIST_BEGIN.equals(eventName)) {
            mMenuListStartTime = SystemClock.uptimeMillis();
            duration = mMenuListStartTime - mFistTimestamp;
            totalDuration = mMenuListStartTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_MENU_LIST_RECEIVE.equals(eventName)) {
            mMenuListReceiveTime = SystemClock.uptimeMillis();
            // Example: page-init begin at uptime 1000, menu begin at 1100 and menu receive at 1300
            // give kMenuListReceiveDuration 200 and kMenuListReceiveTotalDuration 300.
            duration = mMenuListReceiveTime - mMenuListStartTime;
            totalDuration = mMenuListReceiveTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_VIDEO_LIST_BEGIN.equals(eventName)) {
            mVideoListStartTime = SystemClock.uptimeMillis();
            duration = mVideoListStartTime - mMenuListReceiveTime;
            totalDuration = mVideoListStartTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_VIDEO_LIST_PARSE_JSON_BEGIN.equals(eventName)) {
            mVideoListParseJsonStartTime = SystemClock.uptimeMillis();
            duration = mVideoListParseJsonStartTime - mVideoListStartTime;
            totalDuration = mVideoListParseJsonStartTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_VIDEO_LIST_RECEIVE.equals(eventName)) {
            mVideoListMtopReceiveTime = SystemClock.uptimeMillis();
            duration = mVideoListMtopReceiveTime - mVideoListParseJsonStartTime;
            totalDuration = mVideoListMtopReceiveTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_UI_RENDER_FINISH.equals(eventName)) {
            mRenderFinishTime = SystemClock.uptimeMillis();
            // Render duration is measured from the video-list receive stamp, not from parse-json
            // begin.
            duration = mRenderFinishTime - mVideoListMtopReceiveTime;
            totalDuration = mRenderFinishTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_DINAMIC_TEMPLATE_LOAD_BEGIN.equals(eventName)) {
            mDinamicLoadStartTime = SystemClock.uptimeMillis();
            duration = mDinamicLoadStartTime - mRenderFinishTime;
            totalDuration = mDinamicLoadStartTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_DINAMIC_TEMPLATE_INFLATE_FINISH.equals(eventName)) {
            mDinamicInflateTime = SystemClock.uptimeMillis();
            duration = mDinamicInflateTime - mDinamicLoadStartTime;
            totalDuration = mDinamicInflateTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_REQUEST_PLAY_VIDEO.equals(eventName)) {
            mRequestPlayVideoTime = SystemClock.uptimeMillis();
            duration = mRequestPlayVideoTime - mDinamicInflateTime;
            totalDuration = mRequestPlayVideoTime - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
        } else if (EVENT_PLAYING_VIDEO.equals(eventName)) {
            long cur = SystemClock.uptimeMillis();
            duration = cur - mRequestPlayVideoTime;
            totalDuration = cur - mFistTimestamp;
            doUT(eventName, duration, totalDuration);
            // Unregisters only after doUT has sent the hit, so this is the last event the tracker
            // handles.
            destroy();
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{EVENT_PAGE_INIT_BEGIN,
                EVENT_PAGE_INIT_FINISH,
                EVENT_MENU_LIST_BEGIN,
                EVENT_MENU_LIST_RECEIVE,
                EVENT_VIDEO_LIST_BEGIN,
                EVENT_VIDEO_LIST_PARSE_JSON_BEGIN,
                EVENT_VIDEO_LIST_RECEIVE,
                EVENT_DINAMIC_TEMPLATE_LOAD_BEGIN,
                EVENT_DINAMIC_TEMPLATE_INFLATE_FINISH,
                EVENT_REQUEST_PLAY_VIDEO,
                EVENT_PLAYING_VIDEO,
                EVENT_UI_RENDER_FINISH,
        };
    }

    /**
     * Adds the stage's two durations to the shared builder. The hit is built and sent only for the
     * first-frame event, after device level and play delay are added, so every earlier stage's
     * properties go out in that single send.
     */
    private void doUT(String eventName, long duration, long totalDuration) {
        mBuilder.setProperty(eventName + "Duration", String.valueOf(duration));
        mBuilder.setProperty(eventName + "TotalDuration", String.valueOf(totalDuration));
        if (EVENT_VIDEO_LIST_PARSE_JSON_BEGIN.equals(eventName)) {
            // Reports the size last passed to setVideoListDataSize, or 0 if none was set since
            // init.
            mBuilder.setProperty("videoListSize", String.valueOf(mVideoListDataSize));
        } else if (EVENT_PLAYING_VIDEO.equals(eventName)) {
            mBuilder.setProperty("deviceLevel", String.valueOf(TBLiveGlobals.getDeviceLevel()));
            mBuilder.setProperty("delayPlay", GlobalValues.getPlayDelay());
            Map<String, String> params = mBuilder.build();
            UTAnalytics.getInstance()
                    .getDefaultTracker()
                    .send(params);
        }
    }
}
