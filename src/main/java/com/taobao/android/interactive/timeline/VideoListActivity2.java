/*
 * Hosts a full-screen video list in one of two modes chosen once in onCreate: a multi-tab
 * controller configured through a shared ValueSpace, or a single VideoController. Each lifecycle
 * callback forwards to the helper for the chosen mode, and every helper null-checks its controller
 * because creation can finish early. An intent whose data is an xsl url is handed on to
 * CXCommonActivity before either mode starts. In multi-tab mode, when this instance is a
 * TransparentVideoListActivity, a second page may be attached; it shares back-key handling,
 * analytics appear and disappear events and page params, and its state changes pause or restart
 * the multi-tab controller.
 */
package com.taobao.android.interactive.timeline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import android.support.v7.app.ActionBar;

import com.taobao.android.interactive_common.CXCommonActivity;
import com.taobao.android.interactive_common.video.TBVideoInitHelper;
import com.taobao.android.interactive_common.video.InteractiveVideoUtils;
import com.taobao.android.layoutmanager.container.SlidingLayout;
import com.taobao.android.layoutmanager.container.secondpage.biz.BizSecondPage;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.contentbase.ValueSpace;
import com.taobao.fscrmid.track.UTCallback;
import com.taobao.fscrmid.utils.FSCRLog;
import com.taobao.tao.TaobaoApplication;
import com.taobao.video.Configs;
import com.taobao.video.Constants;
import com.taobao.video.MultiTabVideoController;
import com.taobao.video.VideoController;
import com.ut.mini.UTAnalytics;

import java.io.Serializable;
import java.util.Map;

import tb.ModuleInitializer;
import tb.SecondPage;
import tb.SecondPageHost;

public class VideoListActivity2 extends CustomBaseActivity implements SecondPageHost {


    static {
        ModuleInitializer.init(-1571022824);
        ModuleInitializer.init(-1007722434);
    }

    /**
     * Key-value store handed to whichever controller is built; multi-tab mode fills it with the
     * page URL, cover key and transfer-animation sizes before constructing the controller.
     */
    private final ValueSpace valueSpace;

    /**
     * Set only in multi-tab mode on a transparent instance whose source qualifies; otherwise null,
     * and every method that forwards to it checks for null first.
     */
    private SecondPage<?> secondPage;
    /**
     * Null until multi-tab mode has set its content view; while null, findViewById falls back to
     * the default lookup.
     */
    private View contentView;
    boolean transferAnimation;
    private VideoController videoController;
    private MultiTabVideoController multiTabController;
    /**
     * Stays false when onCreate returns early for an xsl url, so the single-controller helpers run
     * and skip their null videoController.
     */
    private boolean useMultiTab;
    /**
     * Set to this in onCreate and passed to the analytics tracker as the page owner in
     * resumeMultiTab.
     */
    private VideoListActivity2 pageActivity;

    public VideoListActivity2() {
        // make sure the interactive bundle's application is initialized
        com.android.tools.ir.runtime.b.a("com.taobao.android.interactive")
                .a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
        valueSpace = new ValueSpace(null, "VideoListActivity2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With transfer animation on, a transparent instance opens with no window animation.
        transferAnimation = InteractiveVideoUtils.isTransferAnimationEnabled();
        if (transferAnimation && this instanceof TransparentVideoListActivity) {
            overridePendingTransition(0, 0);
        }

        super.onCreate(savedInstanceState);

        // The action bar is hidden so only the video content shows.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        pageActivity = this;
        // support xsl
        Intent intent = getIntent();
        boolean isXslUrl = false;
        if (intent != null && intent.getData() != null) {
            isXslUrl = InteractiveVideoUtils.isXslUrl(intent);
        }

        // The same intent is redirected by swapping its target class, then this activity finishes;
        // the return skips mode selection, so both controllers stay null.
        if (isXslUrl) {
            intent.setClassName(this, CXCommonActivity.class.getName());
            startActivity(intent);
            finish();
            return;
        }

        // The shared-element enter transition is shortened to 65 ms; the window transition API is
        // only present from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getSharedElementEnterTransition().setDuration(65);
        }

        useMultiTab = InteractiveVideoUtils.isMultiTabEnabled(intent);
        if (useMultiTab) {
            initMultiTab();
        } else {
            initVideoController();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (useMultiTab) {
            resumeMultiTab();
        } else {
            resumeVideoController();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (useMultiTab) {
            pauseMultiTab();
        } else {
            pauseVideoController();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (useMultiTab) {
            enterMultiTab();
        } else {
            startVideoController();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (useMultiTab) {
            stopMultiTab();
        } else {
            stopVideoController();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (useMultiTab) {
            destroyMultiTab();
        } else {
            destroyVideoController();
        }
    }

    /**
     * In multi-tab mode the back key goes first to the controller, then to the second page, and
     * the first one that returns true consumes it; other keys and single-controller mode use the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && useMultiTab && multiTabController != null) {
            // multi tab video
            boolean result = multiTabController.handleBackKey();
            if (result) {  // 拦截
                return true;
            }

            // second page
            if (secondPage != null && secondPage.handleBackKey()) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only multi-tab mode calls the base implementation, so in single-controller mode the base
     * class writes nothing into the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (useMultiTab) {
            super.onSaveInstanceState(outState);
        }
    }

    /**
     * Returns the "source" query parameter of the intent's data URI, or null when there is no
     * intent, no data or no such parameter.
     */
    private String getSource() {
        String source = null;
        Intent intent = getIntent();
        if (intent != null && intent.getData() != null) {
            source = intent.getData().getQueryParameter("source");
        }
        return source;
    }

    /**
     * Both a global switch and the page source must qualify; a URL without a source passes null to
     * the source check.
     */
    private boolean isSecondPageMode() {
        return InteractiveVideoUtils.isSecondPageEnabled() && InteractiveVideoUtils.isSecondPageSource(getSource());
    }

    /**
     * Builds multi-tab mode in numbered steps; the ValueSpace is fully filled before the
     * controller is constructed with it, and the second page and sliding layout are attached only
     * after the content view is set.
     */
    private void initMultiTab() {
        // 1. init tbvideo and valuespace
        TBVideoInitHelper.initPlayer(this);
        TBVideoInitHelper.initValueSpace(valueSpace);

        // 2. init data
        Uri pageUrl = getIntent().getData();
        String coverKey = pageUrl.getQueryParameter("prePlayerMapKey");
        // Sizes default to 0 when a parameter is absent or empty; a non-numeric value throws and
        // is swallowed, so e.g. videoHeight=720&videoWidth=abc yields height 720 and width 0,
        // while a bad height leaves both at 0 because height is parsed first.
        int videoHeight = 0;
        int videoWidth = 0;
        try {
            if (!TextUtils.isEmpty(pageUrl.getQueryParameter("videoHeight"))) {
                videoHeight = Integer.parseInt(pageUrl.getQueryParameter("videoHeight"));
            }
            if (!TextUtils.isEmpty(pageUrl.getQueryParameter("videoWidth"))) {
                videoWidth = Integer.parseInt(pageUrl.getQueryParameter("videoWidth"));
            }
        } catch (Exception e) {
            // ignore
        }

        valueSpace.put(Configs.CONTEXT, this);
        valueSpace.put(Configs.CONTAINER, "default");
        valueSpace.put(Configs.PAGE_URL, pageUrl);
        valueSpace.put(Configs.ON_CREATE_TO_REQUEST, true);
        valueSpace.put(Configs.COVER_KEY, coverKey);
        valueSpace.put(Configs.TRANSFER_ANIMATION_CONFIG, transferAnimation);
        valueSpace.put(Configs.TRANSFER_ANIMATION_CONFIG_HEIGHT, videoHeight);
        valueSpace.put(Configs.TRANSFER_ANIMATION_CONFIG_WIDTH, videoWidth);


        // 3. set  status bar
        boolean isSecondPage = isSecondPageMode();
        boolean isTransparent = this instanceof TransparentVideoListActivity;

        boolean isTransparentSuccess = false;
        if (isTransparent) {
            if (!isSecondPage) {
                isTransparentSuccess = setTransparentStatusBar(this);
            }
            valueSpace.put(Configs.IS_FULL_SCREEN_PAGE, true);
        }

        // 4. set content view
        multiTabController = new MultiTabVideoController(this, valueSpace, new UTCallback() {
        });
        setContentView(multiTabController.getContentView());
        // At this point contentView is still null, so the overridden findViewById delegates to the
        // default lookup.
        contentView = findViewById(android.R.id.content);

        // 5. second page
        if (isTransparent) {
            // Second-page mode attaches the second page with a black color; otherwise, if the
            // status bar was made transparent, the content fits system windows. Every transparent
            // instance gets a sliding layout either way.
            if (isSecondPage) {  // 二跳模式
                secondPage = new BizSecondPage(this);
                secondPage.attach(this, Color.BLACK);
            } else if (isTransparentSuccess) {  // 设置状态栏成功
                multiTabController.getContentView().setFitsSystemWindows(true);
            }

            // 6. sliding layout
            new SlidingLayout(this).bindActivity(this);
        }
    }

    /**
     * Once contentView is set, every lookup is scoped to the android.R.id.content subtree.
     */
    @Override
    public <T extends View> T findViewById(int id) {
        return contentView == null ? super.findViewById(id) : contentView.findViewById(id);
    }

    private void enterMultiTab() {
        if (multiTabController != null) {
            multiTabController.enter();
        }
    }

    /**
     * Sets the analytics page name, then the controller's page properties when it has any, before
     * resuming; with a second page present an appear event is sent, and the second page is resumed
     * only while showing.
     */
    private void resumeMultiTab() {
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(pageActivity, "Page_videointeract");
        if (multiTabController != null) {
            Map pageProperties = multiTabController.getPageUTProperties();
            if (pageProperties != null) {
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(pageActivity, pageProperties);
            }
        }
        if (multiTabController != null) {
            multiTabController.resume();
        }
        if (secondPage != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageAppearDonotSkip(this);
            if (secondPage.isShowing()) {
                secondPage.onResume();
            }
        }
    }

    /**
     * Mirrors resumeMultiTab: pauses the controller, sends a disappear event when a second page
     * exists, and pauses it only while showing.
     */
    private void pauseMultiTab() {
        if (multiTabController != null) {
            multiTabController.pause();
        }
        if (secondPage != null) {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(this);
            if (secondPage.isShowing()) {
                secondPage.onPause();
            }
        }
    }

    private void stopMultiTab() {
        if (multiTabController != null) {
            multiTabController.stop();
        }
    }

    private void destroyMultiTab() {
        if (multiTabController != null) {
            multiTabController.destroy();
        }
        if (secondPage != null) {
            secondPage.onDestroy();
        }
    }

    /**
     * The business group and play scene go into the ValueSpace before the controller is built; if
     * onCreate yields no view the activity finishes without a content view, yet the lifecycle
     * helpers still forward to the non-null controller.
     */
    private void initVideoController() {
        TBVideoInitHelper.initPlayer(this);
        valueSpace.put(Constants.CONTENT_KEY.BIZ_GROUP_NAME, "shortvideo");
        valueSpace.put(Constants.CONTENT_KEY.VIDEO_PLAY_SCENES, "videoFullScreen");

        videoController = new VideoController(this, this, getSupportFragmentManager(), valueSpace);
        videoController.onCreate();

        if (videoController.getView() == null) {
            finish();
            return;
        }

        setContentView(videoController.getView());
    }

    private void startVideoController() {
        if (videoController != null) {
            videoController.onStart();
        }
    }

    private void resumeVideoController() {
        if (videoController != null) {
            videoController.onResume();
        }
    }

    private void pauseVideoController() {
        if (videoController != null) {
            videoController.onPause();
        }
    }

    private void stopVideoController() {
        if (videoController != null) {
            videoController.onStop();
        }
    }

    private void destroyVideoController() {
        if (videoController != null) {
            videoController.onDestroy();
        }
    }

    /**
     * Returns true only on API 21 and above once the layout-fullscreen flag and transparent color
     * are both applied; older versions return false, and so does an exception, which is logged. A
     * false result keeps initMultiTab from calling setFitsSystemWindows.
     */
    private static boolean setTransparentStatusBar(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                // 创建全透明的状态栏
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
                return true;
            }
        } catch (Exception e) {
            FSCRLog.e("VideoActivity2", new Serializable[]{"setTransparentStatusBar", e});
        }

        return false;
    }

    @Override
    public SecondPage<?> getSecondPage() {
        return secondPage;
    }

    /**
     * State 1 pauses then stops the multi-tab controller; state 0 enters then resumes it, in the
     * same order as onStart and onResume; any other value does nothing.
     */
    @Override
    public void onPageStateChanged(int state) {
        if (state == 1) {
            if (multiTabController != null) {
                multiTabController.pause();
                multiTabController.stop();
            }
        } else if (state == 0) {
            if (multiTabController != null) {
                multiTabController.enter();
                multiTabController.resume();
            }
        }
    }

    /**
     * The page-param methods forward to the second page and do nothing without one; getPageParams
     * returns null in that case.
     */
    @Override
    public void setPageParam(String key) {
        if (secondPage != null) {
            secondPage.setPageParam(key);
        }
    }

    @Override
    public void setPageParams(Map params) {
        if (secondPage != null) {
            secondPage.setPageParams(params);
        }
    }

    @Override
    public Map getPageParams() {
        return secondPage == null ? null : secondPage.getPageParams();
    }

    @Override
    public void removePageParam(String key) {
        if (secondPage != null) {
            secondPage.removePageParam(key);
        }
    }

    @Override
    public void removePageParams(Map params) {
        if (secondPage != null) {
            secondPage.removePageParams(params);
        }
    }
}
