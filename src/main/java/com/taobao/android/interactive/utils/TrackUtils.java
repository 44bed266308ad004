/*
 * Sends analytics for the short-video interactive page and the video timeline through the UT
 * tracker, AppMonitor alarms and the older TBS calls. saveTrackFields copies spm, source, source
 * page name and scene from an ActivityInfo into static fields. TrackParams, trackClick and
 * trackPageShow read those fields later, so unless saveTrackFields has run they fall back to
 * defaults or empty values. putUtParams fills a VideoFeed's mUTParam map, and the sendTimeline*
 * helpers copy that map into commitButtonEvent on the timeline page. The track*Show helpers only
 * fix an event name and delegate to sendOriginalHit.
 */
package com.taobao.android.interactive.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.interactive.shortvideo.base.data.model.ShortVideoDetailInfo;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.util.StringUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import tb.ModuleInitializer;

public class TrackUtils {

    /**
     * Page names: the timeline one is used by the sendTimeline* helpers, the interactive one by
     * the first-frame and track*Show hits.
     */
    public static final String TIMELINE_PAGE_NAME = "Page_VideoTimeline";
    public static final String INTERACTIVE_PAGE_NAME = "Page_videointeract";

    public static final String WEITAO_VIDEO_LAYER = "show";

    static {
        ModuleInitializer.register(1270180420);
    }

    /* UT hit全局参数 */
    public static String spmUrl = "";
    /**
     * Shared spm-cnt. When empty, TrackParams and trackClick use SHORT_VIDEO_SPM_CNT instead.
     */
    public static String spmCnt = "";
    /**
     * Shared source. TrackParams and trackClick write it out even when it is empty.
     */
    public static String source = "";

    /**
     * Shared source page name. TrackParams adds it only when it is non-empty.
     */
    public static String sourcePageName = "";

    /**
     * Shared scene. TrackParams and trackClick add it only when it is non-empty.
     */
    public static String scene = "";

    public static final String SHORT_VIDEO_PRODUCT_TYPE = "videointeract";

    public static final String SHORT_VIDEO_SPM_CNT = "a211iz.10677170";

    public static final String MONITOR_MOUDLE = "taolive";

    /**
     * Filled with an elapsed time in ms. For example, start 1000 and end 1350 give
     * "time=350;source=java".
     */
    public static final String MONITOR_BUINESS_ARG = "time=%d;source=java";

    public static final String ARG_FEED_ID = "feed_id=";
    public static final String ARG_ACCOUNT_TYPE = "accounttype=";
    public static final String ARG_ACCOUNT_ID = "account_id=";
    public static final String ARG_LIVE_STATUS = "livestatus";

    public static final String CLICK_AUTORUN = "autoturn";
    /**
     * Values written under CLICK_AUTORUN_KEY_TYPE: 0 means enabled and 1 means disabled.
     */
    public static final int CLICK_AUTORUN_ENABLED = 0;
    public static final int CLICK_AUTORUN_DISABLED = 1;
    public static final String CLICK_AUTORUN_KEY_TYPE = "type";
    public static final String CLICK_NOT_ALIVE = "NotAlive";
    public static final String CLICK_RETRY_FAILED = "RetryFaild";
    public static final String CLICK_DOWNLOAD = "download";

    public static final String EXPOSURE_DOWNLOAD_SHOW = "downloadshow";

    /**
     * Overwrites all five shared fields at once, so null members of activityInfo replace earlier
     * values. activityInfo itself is dereferenced, so it must not be null.
     */
    public static void saveTrackFields(ActivityInfo activityInfo) {
        spmUrl = activityInfo.spmUrl;
        source = activityInfo.source;
        sourcePageName = activityInfo.sourcePageName;
        scene = activityInfo.scene;
        spmCnt = activityInfo.spmCnt;
    }

    public static void sendPageControlHit(String page, String eventId, String type, Map<String, String> params) {
        // The page gets a "Page_" prefix, and the event is the CT constant named by eventId joined
        // to type with a hyphen. For example, eventId "Button" and type "like" give "Button-like".
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_" + page, CT.valueOf(eventId) + "-" + type);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Page_DWVideo 原始自定义事件
     */
    public static void sendOriginalCustomHit(int eventId, String arg1, String arg2, String arg3, Map<String, String> properties) {
        // The page is fixed to "Page_DWVideo". The numeric eventId and the three args are passed
        // through unchanged.
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder("Page_DWVideo", eventId, arg1, arg2, arg3, properties);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    /**
     * 自定义事件
     */
    public static void sendCustomHit(String event, Map<String, String> params) {
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        // The same event string serves as both the event id and the page of the hit.
        builder.setEventPage(event);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * 失败监控
     */
    public static void commitAlarmFail(String buinessType, long starTime, long endTime, String errorCode, String errorMessage) {
        // Reports the duration endTime - starTime through MONITOR_BUINESS_ARG under the fixed
        // module name, together with the error code and message.
        AppMonitor.Alarm.commitFail(MONITOR_MOUDLE, buinessType, String.format(MONITOR_BUINESS_ARG, (endTime - starTime)), errorCode, errorMessage);
    }

    /**
     * 成功监控
     */
    public static void commitAlarmSuccess(String buinessType, long starTime, long endTime) {
        AppMonitor.Alarm.commitSuccess(MONITOR_MOUDLE, buinessType, String.format(MONITOR_BUINESS_ARG, (endTime - starTime)));
    }

    public static void putUtParams(VideoFeed feed, String spmUrl) {
        // Returns without writing anything when there is no feed or no parameter map.
        if (feed == null || feed.mUTParam == null) {
            return;
        }
        feed.mUTParam.put("product_type", "timeline");
        String spmCnt = feed.businessSpm;
        // Falls back to a fixed spm-cnt when the feed has no businessSpm.
        if (StringUtil.isEmpty(spmCnt)) {
            feed.mUTParam.put("spm-cnt", "a211cv.10011575");
        } else {
            feed.mUTParam.put("spm-cnt", spmCnt);
        }

        // spm-url is always written, as an empty string when absent, so an earlier value for the
        // key is always replaced.
        if (!TextUtils.isEmpty(spmUrl)) {
            feed.mUTParam.put("spm-url", spmUrl);
        } else {
            feed.mUTParam.put("spm-url", "");
        }
        // The optional keys are written only when non-empty, so otherwise any earlier value for
        // them stays in the map.
        if (!TextUtils.isEmpty(feed.mSourcePageName)) {
            feed.mUTParam.put("sourcePageName", feed.mSourcePageName);
        }
        if (!TextUtils.isEmpty(feed.mContentId)) {
            feed.mUTParam.put("contentId", feed.mContentId);
        }
        if (!TextUtils.isEmpty(feed.mBizCode)) {
            feed.mUTParam.put("page", feed.mBizCode);
        }

        // Builds "ucm" as feedId_videoSource_json. For example, mFId 12 and mVideoSource "rec"
        // give "12_rec_" followed by a JSON object holding video_id, feed_id and page.
        Map<String, String> ucmJson = new HashMap<>();
        try {
            Map<String, Object> utParam = new HashMap<>();
            utParam.put("video_id", feed.mVId);//视频ID
            utParam.put("feed_id", feed.mFId);//FeedId
            utParam.put("page", feed.mSourceId);//来源
            ucmJson.put("ucm", feed.mFId + "_" + feed.mVideoSource + "_" + JSON.toJSONString(utParam));
        } catch (Exception e) {
            // If building the value throws, ucmJson stays empty and utparam-cnt below becomes
            // "{}".
            e.printStackTrace();
        }
        // The nested JSON is serialized again as a string value, so its inner quotes are escaped
        // inside {"ucm":"..."}.
        feed.mUTParam.put("utparam-cnt", JSON.toJSONString(ucmJson));
    }

    public static void putUtParamsFromIntent(VideoFeed feed, Intent intent) {
        // Only the "spm-url" extra is read. The rest of the work is done by putUtParams.
        Bundle bundle = intent.getExtras();
        String spmUrl = bundle.getString("spm-url");
        putUtParams(feed, spmUrl);
    }

    public static void sendButtonHit(String page, String eventId, TrackParams params) {
        // The event name is "Button-" + eventId on the given page, unlike sendControlHit, which
        // uses eventId as it is.
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, "Button-" + eventId);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendControlHit(String page, String eventId, TrackParams params) {
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, eventId);
        builder.setProperties(params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void sendOriginalHit(String page, String eventId, TrackParams params) {
        // Uses event id 2201 with eventId as arg1, an empty arg2 and "0" as arg3. The first-frame
        // hits below use the same shape.
        UTOriginalCustomHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(page, 2201, eventId, "", "0", params);
        UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
    }

    public static void commitFirstFrameRendered(long time, int index, String liveId, long mediaId, String pageSource) {
        // Numbers become strings through String.valueOf. liveId goes under "src" and pageSource
        // under "from".
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", String.valueOf(time));
        params.put("index", String.valueOf(index));
        params.put("src", liveId);
        params.put("videoId", String.valueOf(mediaId));
        params.put("from", pageSource);

        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(INTERACTIVE_PAGE_NAME, 2201, "FirstFrameRended", "", "0", params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Sends the same fields as commitFirstFrameRendered and differs only in the event name.
     */
    public static void commitFirstFrameRenderedByPaused(long time, int index, String liveId, long mediaId, String pageSource) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("time", String.valueOf(time));
        params.put("index", String.valueOf(index));
        params.put("src", liveId);
        params.put("videoId", String.valueOf(mediaId));
        params.put("from", pageSource);
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(INTERACTIVE_PAGE_NAME, 2201, "FirstFrameRendedByPaused", "", "0", params);

        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Each track*Show method only fixes the arg1 event name on the interactive page.
     */
    public static void trackVideoShow(TrackParams params) {
        sendOriginalHit(INTERACTIVE_PAGE_NAME, "videoshow", params);
    }

    public static void trackItemShow(TrackParams params) {
        sendOriginalHit(INTERACTIVE_PAGE_NAME, "itemshow", params);
    }

    public static void trackItemShowNum(TrackParams params) {
        sendOriginalHit(INTERACTIVE_PAGE_NAME, "itemshow-num", params);

    }

    public static void trackBarrageShow(TrackParams params) {
        sendOriginalHit(INTERACTIVE_PAGE_NAME, "Barrageshow", params);
    }

    public static void trackSponsorshipShow(TrackParams params) {
        sendOriginalHit(INTERACTIVE_PAGE_NAME, "sponsorshipshow", params);
    }

    public static void updatePageProperties2(Object target, Map<String, String> pageProperties) {
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(target, pageProperties);
    }

    public static void updatePageName2(Object target, String pageName) {
        // A null or empty name is ignored, leaving the tracker's current page name unchanged.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }

        UTAnalytics.getInstance().getDefaultTracker().updatePageName(target, pageName);
    }

    /**
     * 点击控件打点
     *
     * @deprecated 废弃该接口
     */
    @Deprecated
    public static void trackClick(String button, ArrayList<String> trackParams, ShortVideoDetailInfo shortVideoDetailInfo, ActivityInfo activityInfo) {

        if (button == null) {
            return;
        }

        ArrayList<String> args = new ArrayList<String>();

        // "spm-cnt" and "spm" always get the same value, taken from the shared field or the
        // default.
        if (StringUtil.isEmpty(spmCnt)) {
            args.add("spm-cnt=" + SHORT_VIDEO_SPM_CNT);
            args.add("spm=" + SHORT_VIDEO_SPM_CNT);
        } else {
            args.add("spm-cnt=" + spmCnt);
            args.add("spm=" + spmCnt);
        }

        if (!TextUtils.isEmpty(spmUrl)) {
            args.add("spm-url=" + spmUrl);
        }

        if (!TextUtils.isEmpty(scene)) {
            args.add("scene=" + scene);
        }

        args.add("product_type=" + SHORT_VIDEO_PRODUCT_TYPE);
        // Written even when empty. String concatenation turns a null source into "source=null".
        args.add("source=" + source);

        if (shortVideoDetailInfo != null) {
            args.add("videoid=" + shortVideoDetailInfo.videoId);
            args.add("cid=" + shortVideoDetailInfo.contentId);
            args.add("mid=" + shortVideoDetailInfo.mediaId);
            args.add("trackInfo=" + shortVideoDetailInfo.trackInfo);
        }

        if (activityInfo != null) {
            args.add("playId=" + activityInfo.playId);
            args.add("sourcePageName=" + activityInfo.sourcePageName);

        }

        // trackInfo comes from activityInfo only when there is no detail info, so these two
        // sources never both add it.
        if (shortVideoDetailInfo == null && activityInfo != null) {
            args.add("trackInfo=" + activityInfo.trackInfo);
        }

        // Caller strings are appended after the built-in entries.
        if (trackParams != null) {
            args.addAll(trackParams);
        }

        String[] array = args.toArray(new String[0]);
        // Sends the collected strings through the TBS click API under the short-video product type
        // as a Button event.
        TBS.Adv.ctrlClicked(SHORT_VIDEO_PRODUCT_TYPE, CT.Button, button, array);

    }

    /** the click track of trackClick, with the caller's arguments as any list */
    public static void commitTrack(String button, List<String> trackParams, ShortVideoDetailInfo shortVideoDetailInfo, ActivityInfo activityInfo) {
        // Copies the list because trackClick takes an ArrayList. A null list stays null.
        trackClick(button, trackParams == null ? null : new ArrayList<String>(trackParams), shortVideoDetailInfo, activityInfo);
    }

    /**
     * 页面打点
     */
    public static void trackPageShow(Context context, ShortVideoDetailInfo info, ActivityInfo activityInfo) {


        // The instanceof check also rejects null. Any non-Activity context sends nothing.
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(activity, "Page_videointeract");
        // The base parameters come from TrackParams. activityInfo's source then replaces the
        // shared source written there.
        TrackParams trackParams = new TrackParams(info);
        if (activityInfo != null) {
            trackParams.put("source", activityInfo.source);
            trackParams.put("trackInfo", activityInfo.trackInfo);
            trackParams.put("playId", activityInfo.playId);
        }
        updatePageProperties2(activity, trackParams);

        //来源信息
        Map<String, String> map = new HashMap<>();

        //拼接UC补充字段
        TrackParams ucTrackParams = new TrackParams(info);
        // Stays 0 when info is null, so ucm then starts with "0_SHORTVIDEO_".
        long mFId = 0;
        if (info != null) {
            // The + "" form turns these values into strings.
            ucTrackParams.put("video_id", info.videoId + "");
            ucTrackParams.put("feed_id", info.feedId + "");
            if (activityInfo != null) {
                ucTrackParams.put("page", activityInfo.source);
            }
            mFId = info.feedId;
        }
        // ucTrackParams includes all the base TrackParams keys as well. For example, feedId 42
        // gives "42_SHORTVIDEO_" followed by the JSON of that whole map.
        map.put("ucm", mFId + "_SHORTVIDEO_" + JSON.toJSONString(ucTrackParams));

        HashMap<String, String> utParams = new HashMap<>();
        utParams.put("utparam-cnt", JSON.toJSONString(map));
        // A second property update on the same activity adds utparam-cnt next to the earlier
        // properties.
        updatePageProperties2(context, utParams);

    }

    @Deprecated
    public static void commitPageEvent(String bizId, String eventId, HashMap<String, String> trackParams) {
        // An empty bizId sends nothing.
        if (!StringUtil.isEmpty(bizId)) {

            Properties properties = new Properties();
            properties.put("_field_page", bizId);
            properties.put("_field_event_id", "2201");
            for (Map.Entry<String, String> entry : trackParams.entrySet()) {
                // Properties is a Hashtable and rejects null keys and values, so only entries with
                // non-empty key and value are copied.
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }

            try {
                // The event name is bizId_eventId, and any exception from the commit is swallowed.
                TBS.Ext.commitEvent(bizId + "_" + eventId, properties);
            } catch (Exception e) {
            }
        }
    }

    @Deprecated
    public static void commitButtonEvent(String bizId, String eventId, HashMap<String, String> trackParams) {
        if (!StringUtil.isEmpty(bizId)) {

            Properties properties = new Properties();
            properties.put("_field_page", bizId);
            // Same as commitPageEvent, but with event id 2101 and a "Button-" prefix on the event
            // name.
            properties.put("_field_event_id", "2101");
            for (Map.Entry<String, String> entry : trackParams.entrySet()) {
                if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                    properties.put(entry.getKey(), entry.getValue());
                }
            }
            try {
                // For example, sendTimelineClose produces "Page_VideoTimeline_Button-Close".
                TBS.Ext.commitEvent(bizId + "_Button-" + eventId, properties);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A map prefilled from the shared static fields when it is constructed. Later saveTrackFields
     * calls do not change instances that already exist.
     */
    public static class TrackParams extends HashMap<String, String> {

        static {
            ModuleInitializer.register(-1128562639);
        }

        public TrackParams(ShortVideoDetailInfo shortVideoDetailInfo) {

            // An empty shared spm-cnt falls back to the short-video default.
            if (StringUtil.isEmpty(spmCnt)) {
                put("spm-cnt", SHORT_VIDEO_SPM_CNT);
            } else {
                put("spm-cnt", spmCnt);
            }

            if (!TextUtils.isEmpty(spmUrl)) {
                put("spm-url", spmUrl);
            }

            put("product_type", SHORT_VIDEO_PRODUCT_TYPE);
            put("source", source);

            // The + "" form writes "null" for any null field of the detail info.
            if (shortVideoDetailInfo != null) {
                put("videoid", shortVideoDetailInfo.videoId + "");
                put("cid", shortVideoDetailInfo.contentId + "");
                put("mid", shortVideoDetailInfo.mediaId + "");
                put("trackInfo", shortVideoDetailInfo.trackInfo + "");

            }

            // Source page name and scene are added only when non-empty.
            if (!TextUtils.isEmpty(sourcePageName)) {
                put("sourcePageName", sourcePageName);
            }

            if (!TextUtils.isEmpty(scene)) {
                put("scene", scene);
            }
        }
    }

    /**
     * Copies the feed's mUTParam, usually filled by putUtParams, then adds the mode. putAll needs
     * mediaWrapper and its map to be non-null.
     */
    public static void sendTimelineAttitude(VideoFeed mediaWrapper, String name, String mode) {
        HashMap<String, String> trackParams = new HashMap<>();

        trackParams.putAll(mediaWrapper.mUTParam);

        trackParams.put("attitudeMode", mode);

        commitButtonEvent(TIMELINE_PAGE_NAME, name, trackParams);
    }

    /**
     * Same copy as sendTimelineAttitude, plus the item id.
     */
    public static void sendTimelineItem(VideoFeed mediaWrapper, String name, String itemId) {
        HashMap<String, String> trackParams = new HashMap<>();

        trackParams.putAll(mediaWrapper.mUTParam);

        trackParams.put("item_id", itemId);

        commitButtonEvent(TIMELINE_PAGE_NAME, name, trackParams);
    }

    /**
     * Sends the feed's parameters with nothing added.
     */
    public static void sendTimelineEvent(VideoFeed mediaWrapper, String name) {
        HashMap<String, String> trackParams = new HashMap<>();

        trackParams.putAll(mediaWrapper.mUTParam);

        commitButtonEvent(TIMELINE_PAGE_NAME, name, trackParams);
    }

    /**
     * Same copy, plus the tag.
     */
    public static void sendTimelineTag(VideoFeed mediaWrapper, String name, String tag) {
        HashMap<String, String> trackParams = new HashMap<>();

        trackParams.putAll(mediaWrapper.mUTParam);

        trackParams.put("tag", tag);

        commitButtonEvent(TIMELINE_PAGE_NAME, name, trackParams);
    }

    /**
     * Same copy, plus the amount as a decimal string.
     */
    public static void sendTimelineAmount(VideoFeed mediaWrapper, String name, int amount) {
        HashMap<String, String> trackParams = new HashMap<>();

        trackParams.putAll(mediaWrapper.mUTParam);

        trackParams.put("itemamount", amount + "");

        commitButtonEvent(TIMELINE_PAGE_NAME, name, trackParams);
    }

    /**
     * Sends only "page" under the fixed button name "Close". No feed parameters are included.
     */
    public static void sendTimelineClose(String from) {
        HashMap<String, String> trackParams = new HashMap<>();
        trackParams.put("page", from);
        commitButtonEvent(TIMELINE_PAGE_NAME, "Close", trackParams);
    }
}
