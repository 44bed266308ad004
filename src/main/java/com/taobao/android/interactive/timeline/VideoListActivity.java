/*
 * Full-screen video timeline screen. onCreate inflates the layout, builds a TimelineController
 * paired with a RecommendManager, and turns the intent into a VideoFeed, either from a "videoFeed"
 * JSON extra or from URI query parameters, with tracking parameters merged into its extParam. The
 * feed then seeds a VideoListViewController whose view sits beneath a close button. While the
 * screen is resumed it reports exposure tracking and listens on EventCenter for share events,
 * which open TimelineShareFragment. The close button, the first back press and onDestroy all call
 * releaseResources, which tears down the manager, the view controller and the controller.
 */
package com.taobao.android.interactive.timeline;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.interactive.timeline.recommend.manager.RecommendManager;
import com.taobao.android.interactive.timeline.recommend.model.VideoFeed;
import com.taobao.android.interactive.timeline.recommend.view.TimelineShareFragment;
import com.taobao.android.interactive.timeline.recommend.viewcontroller.VideoListViewController;
import com.taobao.android.interactive.ui.view.TIconFontTextView;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.interactive_sdk.IncBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.TaobaoApplication;
import com.taobao.tao.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import tb.DisplayHelper;
import tb.EventCenter;
import tb.EventObserver;
import tb.Logger;
import tb.ModuleInitializer;
import tb.TimelineCleaner;
import tb.TimelineController;

public class VideoListActivity extends IncBaseActivity implements EventObserver {

    /**
     * Created in initViewController and set to null by releaseResources.
     */
    VideoListViewController viewController;
    /**
     * Owns listController, which setLoadingProgress checks before touching the loading views.
     */
    TimelineController controller;
    ViewGroup loadingContainer;
    ImageView loadingIcon;
    private TimelineShareFragment shareFragment;
    private RecommendManager manager;

    /**
     * Null only when the intent has no data URI, in which case onCreate finishes at once.
     */
    private VideoFeed feed;

    /**
     * Found in bindViews; it holds the list view at index 0 and the close button.
     */
    private ViewGroup rootView;

    private ExposureCallback exposureCallback;

    static {
        ModuleInitializer.init(-881962150);
        ModuleInitializer.init(1694574012);
    }

    public VideoListActivity() {
        com.android.tools.ir.runtime.b.a("com.taobao.android.interactive").a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Drawable bgDrawable = getResources().getDrawable(R.drawable.ict_bg_space);
        getWindow().setBackgroundDrawable(bgDrawable);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // The layout must be set before bindViews and initViewController look up
        // rl_video_root_view and ll_loading_tips.
        setContentView(R.layout.ict_timeline_videolist);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initWindow();
        setEnterAdv("Page_VideoTimeline");
        setUTPageName("Page_VideoTimeline");
        bindViews();

        // The controller is created first because RecommendManager takes it in its constructor,
        // and the two are then linked both ways.
        controller = new TimelineController();
        controller.activity = this;//NOTE:setActivity
        manager = new RecommendManager(controller, 1010);
        controller.setRecommendManager(manager);

        feed = parseFeed();
        // With no feed the activity finishes before any view controller, callback or close button
        // is created.
        if (feed == null) {
            finish();
            return;
        }

        initViewController();
        // onExposure adds a "utparam-cnt" entry to the feed's mUTParam and pushes mUTParam as page
        // properties; onPageExposed only refreshes the UT params from the intent.
        exposureCallback = new ExposureCallback() {
            @Override
            public void onExposure(String businessCode) {
                if (VideoListActivity.this.feed != null && VideoListActivity.this.feed.mUTParam != null) {
                    TrackUtils.putUtParamsFromIntent(VideoListActivity.this.feed, getIntent());
                    Map<String, String> pageProperties = new HashMap<>();
                    try{
                        Map<String, String> map = new HashMap<>();
                        map.put("video_id", VideoListActivity.this.feed.mVId);
                        map.put("feed_id", VideoListActivity.this.feed.mFId);
                        map.put("page", VideoListActivity.this.feed.mSourceId);
                        // e.g. mFId "f1" and businessCode "TBVideo" give "f1_TBVideo_" followed by
                        // the JSON of video_id, feed_id and page.
                        pageProperties.put("ucm", VideoListActivity.this.feed.mFId + '_' + businessCode + '_' + JSON.toJSONString(map));
                        pageProperties.put("sourcePageName", VideoListActivity.this.feed.mSourcePageName);
                    }catch (Exception e){
                        e.printStackTrace();
                    }


                    // Stored even if the try block failed part-way, so pageProperties may be
                    // partial or empty here.
                    VideoListActivity.this.feed.mUTParam.put("utparam-cnt", JSON.toJSONString(pageProperties));


                    TrackUtils.updatePageProperties2(VideoListActivity.this, VideoListActivity.this.feed.mUTParam);
                }
            }

            @Override
            public void onPageExposed() {
                if (VideoListActivity.this.feed != null && VideoListActivity.this.feed.mUTParam != null) {
                    TrackUtils.putUtParamsFromIntent(VideoListActivity.this.feed, getIntent());
                }
            }
        };
        viewController.setExposurePageCallback(exposureCallback);
        addCloseButton();
    }

    @Override
    public void onEvent(String eventName, Object data) {
        if ("com.taobao.android.interactive.timeline.shareVideo".equals(eventName)) {
            // The instanceof test also rejects null data; shareFragment exists once
            // initViewController has run.
            if (data != null && data instanceof VideoFeed) {
                VideoFeed d = (VideoFeed) data;
                shareFragment.initInfo(d);
                shareFragment.showShare(getSupportFragmentManager(), R.id.share_container_layout);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        // Only the share event is observed; registration lasts from onResume to onPause.
        return new String[] {"com.taobao.android.interactive.timeline.shareVideo"};
    }

    @Override
    public void finish() {
        // The close event is sent only when a feed was parsed, tagged with its biz code; the exit
        // uses the zoomout animation.
        if (feed != null) {
            TrackUtils.sendTimelineClose(feed.mBizCode);
        }
        super.finish();
        overridePendingTransition(0, R.anim.zoomout);
    }

    private void bindViews() {
        rootView = (ViewGroup) findViewById(R.id.rl_video_root_view);
    }

    private void initViewController() {
        shareFragment = new TimelineShareFragment();

        // e.g. mVId "123" gives "videoId=123"; an empty id leaves just "videoId=".
        String extParam = "videoId=";
        if (feed != null) {
            if (!StringUtil.isEmpty(feed.mVId)) {
                extParam = extParam + feed.mVId;
            }
            feed.mFirstItemPlay = true;
        }
        viewController = new VideoListViewController(controller, extParam, feed);
        loadingContainer = (ViewGroup) findViewById(R.id.ll_loading_tips);
        loadingIcon = (ImageView) loadingContainer.getChildAt(0);

        // Index 0 places the list beneath the layout's other children and the close button added
        // later.
        rootView.addView(viewController.getView(), 0);
    }

    /**
     * Returns null only when the intent has no data URI. Otherwise the feed comes from the
     * "videoFeed" JSON extra, or, if that extra is missing or fails to parse, from the URI query.
     * Either way the result gets UT params from the intent, a JSON extParam with tracking fields,
     * and mAttitudeMode.
     */
    private VideoFeed parseFeed() {
        Uri uri = getIntent().getData();
        if (uri == null) {
            return null;
        }
        String videoToken = uri.getQueryParameter("token");
        VideoFeed feed = null;
        try {
            String feedStr = getIntent().getStringExtra("videoFeed");
            feed = JSON.parseObject(feedStr, VideoFeed.class);
            // A feed parsed from the extra takes its video source and source id from mBizCode, and
            // its content id falls back to the feed id.
            feed.mVideoSource = feed.mBizCode;
            feed.mSourceId = feed.mBizCode;
            feed.mVideoToken = videoToken;
            if (TextUtils.isEmpty(feed.mContentId)) {
                feed.mContentId = feed.mFId;
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }

        if (feed == null) {
            feed = new VideoFeed();
            feed.mFId =  uri.getQueryParameter("contentId");
            feed.mSourceType = uri.getQueryParameter("sourceType");
            feed.mBizCode =  uri.getQueryParameter("from");
            feed.mContentId =  uri.getQueryParameter("contentId");
            feed.spmUrl = uri.getQueryParameter("spm");
            feed.businessSpm = uri.getQueryParameter("business_spm");
            // Biz code order: "from", then "sourceType", then "UNKNOWN"; e.g. no "from" and
            // sourceType "x" give mBizCode "x".
            if (TextUtils.isEmpty(feed.mBizCode)) {
                if (TextUtils.isEmpty(feed.mSourceType)) {
                    feed.mBizCode = "UNKNOWN";
                } else {
                    feed.mBizCode = feed.mSourceType;
                }
            }
            feed.mVUrl =  uri.getQueryParameter("videoUrl");

            String videoHeightStr = uri.getQueryParameter("videoHeight");
            if (!StringUtil.isEmpty(videoHeightStr)) {
                try {
                    feed.mVHeight = Integer.parseInt(videoHeightStr);
                } catch (Throwable e) {
                    e.toString();
                }
            }
            String videoWidthStr = uri.getQueryParameter("videoWidth");
            if (!StringUtil.isEmpty(videoWidthStr)) {
                try {
                    feed.mVWidth = Integer.parseInt(videoWidthStr);
                } catch (Throwable e) {
                    e.toString();
                }
            }
            // A ratio overrides videoWidth/videoHeight: "9:16" gives width 9 and height 16. "16"
            // sets width 16, then index 1 throws and the height keeps its earlier value.
            String videoRatio = uri.getQueryParameter("videoRatio");
            if (!StringUtil.isEmpty(videoRatio)) {
                String[] stringgs = videoRatio.split(":");
                try {
                    feed.mVWidth = Integer.parseInt(stringgs[0]);
                    feed.mVHeight = Integer.parseInt(stringgs[1]);
                } catch (Throwable e) {
                    e.toString();
                }
            }

            feed.mVId =  uri.getQueryParameter("videoId");
            feed.mInteractiveId =  uri.getQueryParameter("interactiveVideoId");
            feed.mCoverUrl =  uri.getQueryParameter("coverUrl");

            String userId = uri.getQueryParameter("userId");
            if (!StringUtil.isEmpty(userId)) {
                try {
                    feed.mUserId = Long.parseLong(userId);
                } catch (Throwable e) {
                    e.toString();
                }
            }
            feed.mVUrl =  uri.getQueryParameter("videoUrl");
            feed.mVideoToken = videoToken;
            feed.mSourceId = uri.getQueryParameter("from");
            // Source id is "from" when present, otherwise the biz code resolved above.
            if (StringUtil.isEmpty(feed.mSourceId)) {
                feed.mSourceId = feed.mBizCode;
            }

            feed.extParam = uri.getQueryParameter("extParam");
            feed.mSourcePageName = uri.getQueryParameter("sourcePageName");

        }
        TrackUtils.putUtParamsFromIntent(feed, getIntent());
        JSONObject feedTrackParams = null;
        // Without an extParam, a fresh object holds sourceId and an optional sourcePageName;
        // otherwise the given extParam JSON is parsed and the same keys are written over it.
        if (StringUtil.isEmpty(feed.extParam)) {
            feedTrackParams = buildTrackParams(feed);
        } else {
            feedTrackParams = JSONObject.parseObject(feed.extParam);
            feedTrackParams.put("sourceId", feed.mSourceId);
            if (!TextUtils.isEmpty(feed.mSourcePageName)) {
                feedTrackParams.put("sourcePageName", feed.mSourcePageName);
            }
        }
        if (TextUtils.isEmpty(feed.businessSpm)) {
            feedTrackParams.put("spm-cnt", "a211cv.10011575");
        } else {
            feedTrackParams.put("spm-cnt", feed.businessSpm);
        }
        // A non-empty "spm" query value is written after the "spm-url" intent extra, so it wins
        // when both are present.
        String spmCntPageUrl = getIntent().getStringExtra("spm-url");
        if (!TextUtils.isEmpty(spmCntPageUrl)) {
            feedTrackParams.put("spm-url", spmCntPageUrl);
        }

        if (!TextUtils.isEmpty(feed.spmUrl)) {
            feedTrackParams.put("spm-url", feed.spmUrl);
        }
        //NOTE:when parse from intent,we should put the from field in the extparam's from field.
        feedTrackParams.put("from", feed.mBizCode);
        // extParam is replaced by the merged JSON, which always includes sourceId, spm-cnt and
        // from.
        feed.extParam = feedTrackParams.toJSONString();
        feed.mAttitudeMode = uri.getQueryParameter("attitudeMode");
        return feed;
    }

    /**
     * 视频来源的一些具体信息
     */
    private JSONObject buildTrackParams(VideoFeed feedOld) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("sourceId", feedOld.mSourceId);
        if (!TextUtils.isEmpty(feedOld.mSourcePageName)) jsonObject.put("sourcePageName", feedOld.mSourcePageName);
        return jsonObject;
    }

    /**
     * Passes progress -1, so this never shows the loading tips: it hides them, or does nothing
     * when the guard in setLoadingProgress returns early.
     */
    public void showLoading(int visibility) {
        setLoadingProgress(visibility, -1);
    }

    public void setLoadingProgress(int visibility, int loadingProgress) {
        // Does nothing until the loading views and the controller's list controller exist, or
        // after releaseResources has cleared the controller.
        if (loadingContainer == null || controller == null || controller.listController == null) {
            return;
        }
        // Any negative progress hides the container whatever visibility was requested.
        if (loadingProgress < 0) {
            loadingContainer.setVisibility(View.GONE);
            return;
        }

        loadingContainer.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            int lodingWidth = DisplayHelper.dpToPx(this, 30.0F);
            // The right padding is the icon width less 30dp, scaled by progress percent with
            // integer math. e.g. width 200px, 30dp = 90px, progress 50 gives 110*50/100 = 55. A
            // negative result leaves the padding unchanged.
            int left = loadingIcon.getWidth() - lodingWidth;
            left = left * loadingProgress / 100;
            if (left >= 0) {
                loadingContainer.setVisibility(View.VISIBLE);
                loadingIcon.setPadding(0, 0, left, 0);
            }
        }
    }

    /**
     * Adds a white 20dip icon-font close glyph with 10dp padding, aligned top-left with 10dp
     * margins; a click releases resources and then finishes.
     */
    private void addCloseButton() {
        TIconFontTextView closeButton = new TIconFontTextView(this);
        int padding = DisplayHelper.dpToPx(this, 10.0F);
        closeButton.setPadding(padding, padding, padding, padding);
        closeButton.setTextColor(0xffffffff);
        closeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        closeButton.setText(R.string.uik_icon_close);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayHelper.dpToPx(this, 10.0F);
        layoutParams.topMargin = DisplayHelper.dpToPx(this, 10.0F);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rootView.addView(closeButton, layoutParams);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                releaseResources();
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) releases resources; the key is still handed
        // to super either way.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            releaseResources();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The business code is the feed's video source, or "TBVideo" when that is empty; this runs
        // on every resume, not just the first.
        exposureCallback.onExposure(TextUtils.isEmpty(feed.mVideoSource) ? "TBVideo" :feed.mVideoSource);
        trackPage("Page_VideoTimeline");
        // Registered here and removed in onPause, so share events are handled only while the
        // screen is in the foreground.
        EventCenter.getInstance().register(this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventCenter.getInstance().unregister(this, this);
    }

    public void trackPage(String pageName) {
        // An empty or null page name is ignored and the current UT page name is kept.
        if (TextUtils.isEmpty(pageName)) {
            return;
        }
        TrackUtils.updatePageName2(this, pageName);
        setUTPageName(pageName);

    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Each part is set to null after release, so later calls from close, back or onDestroy skip
     * it; TimelineCleaner.clean still runs on every call.
     */
    private void releaseResources() {
        if (manager != null) {
            manager.release();
            manager = null;
        }

        if (viewController != null) {
            viewController.destroy();
            viewController = null;
        }

        if (controller != null) {
            controller.destroy();
            controller = null;
        }

        TimelineCleaner.clean();
    }

    /**
     * Handed to the view controller through setExposurePageCallback; within this class only
     * onResume calls onExposure.
     */
    public interface ExposureCallback {
        void onExposure(String businessCode);

        void onPageExposed();
    }
}
