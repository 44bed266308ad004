/*
 * Shows a live-video homepage: channel tabs in a sliding tab strip over a ViewPager of per-channel
 * fragments, with a background image that moves as the first list scrolls. onCreate either
 * redirects to a configured degrade URL and finishes, or reads launch-URI parameters, shows a tab
 * list cached in SharedPreferences, and starts the menu request; that request answers through this
 * activity's onSuccess/onError, which rebuild the tabs via setMenusList. Alongside this, an
 * anchor-rights request decides whether the anchor "my" menu is inflated. Event-center events
 * reach a banner view through a WeakHandler, and on each resume a recommendation engine inserts
 * cards into the current list. onDestroy reports stay time and tears down the shared managers and
 * requests.
 */
package com.taobao.taolivehome;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.ut.abtest.UTABTest;
import com.taobao.android.nav.Nav;
import com.taobao.baseactivity.CustomBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.login4android.api.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.tao.Globals;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.DensityUtil;
import com.taobao.taolive.uikit.common.IHandler;
import com.taobao.taolive.uikit.common.WeakHandler;
import com.taobao.taolive.uikit.utils.StringUtil;
import com.taobao.taolive.uikit.video.HomepageVideoFrame;
import com.taobao.taolive.uikit.video.TBLiveVideoManager;
import com.taobao.taolivehome.business.BaseDetailBusiness;
import com.taobao.taolivehome.business.common.MtopMediaplatformLiveHasrightRequest;
import com.taobao.taolivehome.business.common.MtopMediaplatformLiveHasrightResponse;
import com.taobao.taolivehome.business.homepage.TBTVDataObject;
import com.taobao.taolivehome.business.menuv4.TaoLiveMenuBusinessV4;
import com.taobao.taolivehome.business.menuv4.TaoLiveMenuResponseDataV4;
import com.taobao.taolivehome.business.menuv4.TaoLiveMenuResponseV4;
import com.taobao.taolivehome.dinamic.base.DinamicListFragment;
import com.taobao.taolivehome.dinamic.sdk.DinamicSDKManager;
import com.taobao.taolivehome.dinamicx.sdk.DinamicXSDKManager;
import com.taobao.taolivehome.event.IEventObserver;
import com.taobao.taolivehome.event.TBLiveEventCenter;
import com.taobao.taolivehome.performance.PerformanceTracker;
import com.taobao.taolivehome.recommend.ActualRecEngine;
import com.taobao.taolivehome.recommend.BehaviorManager;
import com.taobao.taolivehome.recommend.RecConfig;
import com.taobao.taolivehome.recommend.business.ActualRecResponseData;
import com.taobao.taolivehome.recommend.model.SceneItem;
import com.taobao.taolivehome.recommend.scene.ExitTaoLiveScene;
import com.taobao.taolivehome.ui.H5Fragment;
import com.taobao.taolivehome.ui.WeexFragment;
import com.taobao.taolivehome.ui.view.PagerSlidingTabStrip;
import com.taobao.taolivehome.utils.ActionUtils;
import com.taobao.taolivehome.utils.AndroidUtils;
import com.taobao.taolivehome.utils.GlobalValues;
import com.taobao.taolivehome.utils.SharedPreferencesHelper;
import com.taobao.taolivehome.utils.TaoLiveConfig;
import com.taobao.taolivehome.utils.TaoLog;
import com.taobao.uikit.actionbar.TBActionView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONObject;

import tv.danmaku.ijk.media.player.TaobaoMediaPlayer;

/**
 * The activity is its own listener for the menu request (onSuccess, onError, onSystemError), the
 * target of mHandler (handleMessage), and an event-center observer (observeEvents, onEvent).
 */
public class TaoLiveHomepageActivity extends CustomBaseActivity implements IRemoteBaseListener, IHandler,IEventObserver {
    private static final String TAG = TaoLiveHomepageActivity.class.getSimpleName();

    /**
     * Query parameter names read from the launch URI in onActivityCreated; PARAM_CHANNEL_ID is
     * also the key read from jump_channel event bundles.
     */
    private static final String PARAM_CONTENT_ID = "contentId";
    private static final String PARAM_SUB_CONTENT_ID = "subContentId";
    private static final String PARAM_CHANNEL_LST = "chnlIdList";
    private static final String PARAM_CHANNEL_ID = "channelId";
    private static final String PARAM_RENDER_TYPE = "renderType";
    private static final String PARAM_RENDER_URL = "renderUrl";
    /**
     * Message codes that onEvent posts to mHandler and handleMessage dispatches: one shows or
     * refreshes the banner, the other hides it.
     */
    private static final int MSG_UPDATE_TBTV = 10002;
    private static final int MSG_HIDE_TBTV = 10003;

    /**
     * When a tab title contains this text and the item carries both an avatar image and an avatar
     * number, getPageTitle appends both to the encoded title.
     */
    private static final String GUAN_ZHU_STR = "关注";

    /**
     * Backs the pager adapter and is changed in place by setMenusList, so the adapter and the page
     * listeners always see the current tabs. It is created empty in getMenuList, so the adapter
     * count is zero until data arrives, and it is nulled in onDestroy.
     */
    protected List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> mMenuItemList;
    protected PagerSlidingTabStrip mSlidingTabStrip;
    protected ViewPager mViewPager;
    protected MyPagerAdapter mAdapter;
    /**
     * Banner views, looked up once on the first updateTBTV call and reused afterwards.
     */
    private View mTBTVLayout;
    private TUrlImageView mTBTVLogo;
    private TextView mTBTVTitle;
    private View mTBTVClose;
    private View mLoadingView;

    /**
     * Becomes true only at the end of the non-degrade onCreate path and returns to false in
     * onDestroy; the cache AsyncTask checks it so a result that arrives late is dropped.
     */
    private boolean mIsCreated = false;
    /**
     * Posted messages are handled by this activity's handleMessage; onDestroy removes every
     * pending message and callback.
     */
    private WeakHandler mHandler = new WeakHandler(this);
    /**
     * Set once the user closes the banner; from then on updateTBTV returns immediately for the
     * life of this activity.
     */
    private boolean mNeverShow = false;
    /**
     * Keeps the anchor action menu from being inflated twice, because both onCreateOptionsMenu and
     * onPrepareOptionsMenu may try to add it.
     */
    private boolean mInflaterMyMenu;
    private String mContentId;
    private String mSubContentId;
    private String mChannelList;
    private String mChannelId;
    private String mRenderType;
    private String mRenderUrl;
    /**
     * The tab selected after a menu list is applied, and the only position whose fragment receives
     * mContentId and mSubContentId. It is 1 when a cached list has more than one item, otherwise
     * the server's activeChannelIndex.
     */
    private int mTagIndex = 0;
    /**
     * Passed with mVideoListData to the first list fragment created after a menu response, then
     * reset to 0.
     */
    private int mAlgoStartIndex = 0;
    /**
     * Measured on the uptime clock, so the stay time that onDestroy computes is a difference of
     * two uptimeMillis readings.
     */
    private long mStartTimestamp;//进入页面的时间
    private PerformanceTracker mPerformanceTracker = new PerformanceTracker();
    /**
     * Stays false until the rights request returns a true result; it controls whether the anchor
     * menu is added.
     */
    private boolean mIsAnchor;
    /**
     * One-shot prefetched video list from the menu response; the next DinamicListFragment created
     * consumes it.
     */
    private String mVideoListData = null;
    /**
     * One-shot feed list taken from a jump_channel event; it is handed to the next fragment
     * getPageFragment builds, then cleared.
     */
    private String mTopFeedList = null;
    /**
     * Fragment built ahead of time by preLoadTab2View; getPageFragment returns it for the tab
     * matching the launch channel and render type.
     */
    private Fragment mCacheFragment = null;
    /**
     * Tab list restored from the SharedPreferences cache. It lets tabs appear before the network
     * answers and is the fallback when the request fails or returns no data.
     */
    protected List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> mCacheMenuItem;

    @Override
    public boolean isImmersiveStatus() {
        return true;
    }

    /**
     * A non-null mMenuBusiness means the menu request was already sent, so getMenuList does not
     * send it again; both requests are destroyed and nulled in onDestroy.
     */
    protected BaseDetailBusiness mMenuBusiness;
    protected BaseDetailBusiness mHasRightBusiness;
    /**
     * Holds the last fragment created for each position, filled by MyPagerAdapter.getItem; tab
     * selection and the recommendation callback read it.
     */
    private SparseArray<Fragment> mFragments = new SparseArray<>();
    /**
     * Handed to WXSDKEngine in onResume and withdrawn in onPause, so Weex navigation calls reach
     * this activity only while it is resumed.
     */
    private ActivityNavBarSetter mNavBarSetter;

    /**
     * Sends custom UT event 2201 "Show-Channel" on page "Page_TaobaoLive", with the channel id as
     * its only argument; setMenusList calls it on each tab selection.
     */
    private void channelExposurePointBury(String mChannelId) {
        //点击频道按钮UT打点，用于统计频道流量
        Map<String, String> args = new HashMap<String, String>();
        args.put("channel", mChannelId);
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder("Page_TaobaoLive", 2201,
                "Show-Channel", "", "0", args);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public boolean isAnchor() {
        return mIsAnchor;
    }

    /**
     * Loads the media player's native libraries on a new thread so onCreate does not wait for
     * them; uptime stamps at start and end are logged for timing.
     */
    private void initPlayer(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                TaoLog.logd("PerformanceTracker", "init player start: "+ SystemClock.uptimeMillis());
                TaobaoMediaPlayer.loadLibrariesOnce(null);
                TaoLog.logd("PerformanceTracker", "init player end: "+ SystemClock.uptimeMillis());
            }
        }).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState means no previously saved fragments are
        // restored; together with the empty onRestoreInstanceState, the pages are always rebuilt
        // from the menu data.
        super.onCreate(null);
        String degradeUrl = TaoLiveConfig.getHomepageDegradeUrl();
        // A configured degrade URL replaces the whole page: the activity navigates there and
        // finishes without setting up views, requests or observers.
        if(!TextUtils.isEmpty(degradeUrl)){
            Nav.from(this).toUri(degradeUrl);
            finish();
        }else{
            initPlayer();
            mStartTimestamp = SystemClock.uptimeMillis();
            mIsAnchor = false;
            mPerformanceTracker.init("Page_TaobaoLive");
            TBLiveEventCenter.getInstance().postEvent("kPageInitBegin");
            setContentView(R.layout.taolivehome_activity_homepage);
            mLoadingView = findViewById(R.id.taolive_list_progress);
            // Reads the URI parameters and starts the menu request before initViewPager runs. The
            // cache and network results arrive later on the main thread, after the pager exists;
            // setMenusList and setCacheMenuList still call initViewPager if its views are null.
            onActivityCreated();
            initViewPager();
            // Registered only after the views exist, because onEvent may switch the pager or show
            // the banner; it is unregistered in onDestroy.
            TBLiveEventCenter.getInstance().registerObserver(this);
            mNavBarSetter = new ActivityNavBarSetter();
            // Action-bar styling only; any exception here is caught and ignored, so creation
            // continues with the default look.
            try {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setLogo(R.drawable.taolivehome_logo);
                    actionBar.setDisplayShowHomeEnabled(true);
                    actionBar.setDisplayHomeAsUpEnabled(true);
                    actionBar.setTitle("");
                    // Colour 0 is fully transparent, so the background image shows through the
                    // action bar.
                    actionBar.setBackgroundDrawable(new ColorDrawable(0));//背景颜色设置透明，覆盖原有背景
                }
                final Toolbar actionBarView = (Toolbar) findViewById(R.id.action_bar);
                if(actionBarView != null){
                    Drawable navigationIcon = actionBarView.getNavigationIcon();
                    if (navigationIcon != null) {
                        // The icon is wrapped before tinting so the tint list can be applied, and
                        // the wrapped drawable is set back on the toolbar.
                        Drawable wrapDrawable = DrawableCompat.wrap(navigationIcon);
                        DrawableCompat.setTintList(wrapDrawable, ColorStateList.valueOf(0xffffffff));
                        actionBarView.setNavigationIcon(wrapDrawable);
                    }

                    // The overflow view is looked up again on every toolbar layout pass instead of
                    // once, so it is recoloured white whenever it exists after a layout.
                    actionBarView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            TBActionView tbActionView = (TBActionView) findViewById(R.id.uik_action_overflow);
                            if(null != tbActionView){
                                tbActionView.setIconColor(0xffffffff);
                            }
                        }
                    });
                }
            }catch(Exception e){

            }

            // The rights check runs last in setup; if it reports an anchor, invalidateOptionsMenu
            // later adds the anchor menu.
            hasRight();
            TBLiveEventCenter.getInstance().postEvent("kPageInitFinish");
            mIsCreated = true;
        }
    }


    /**
     * Does nothing without a valid login session, leaving mIsAnchor false. With a session it sends
     * the rights request with id 0; a response with data sets mIsAnchor from its result, and any
     * error or missing data sets it to false.
     */
    private void hasRight() {
        if (Login.checkSessionValid()) {
            mHasRightBusiness = new BaseDetailBusiness(new IRemoteBaseListener() {
                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    mIsAnchor = false;
                }

                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    if (baseOutDo instanceof MtopMediaplatformLiveHasrightResponse) {
                        MtopMediaplatformLiveHasrightResponse response = (MtopMediaplatformLiveHasrightResponse) baseOutDo;
                        if (response.getData() != null) {
                            mIsAnchor = response.getData().isResult();
                            if(mIsAnchor){
                                invalidateOptionsMenu();//吊起onPrepareOptionsMenu(Menu menu)
                            }
                        } else {
                            mIsAnchor = false;
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    mIsAnchor = false;
                }
            });
            MtopMediaplatformLiveHasrightRequest hasRightRequest = new MtopMediaplatformLiveHasrightRequest();
            mHasRightBusiness.startRequest(0, hasRightRequest, MtopMediaplatformLiveHasrightResponse.class);
        }
    }

    /**
     * Does nothing when the data is null or the user has closed the banner. Each call shows the
     * banner, sets the logo, advances the rotating title and stores the click URL as the view tag,
     * so the click listener always opens the latest URL.
     */
    private void updateTBTV(final TBTVDataObject dataObject) {
        if (dataObject == null || mNeverShow) {
            return;
        }
        if (null == mTBTVLayout) {
            mTBTVLayout = findViewById(R.id.taolive_tbtv_layout);
            mTBTVLogo = (TUrlImageView) findViewById(R.id.taolive_tbtv_logo);
            mTBTVTitle = (TextView) findViewById(R.id.taolive_tbtv_title);
            mTBTVClose = findViewById(R.id.taolive_tbtv_close_btn);
        }

        mTBTVLayout.setVisibility(View.VISIBLE);
        mTBTVLogo.setImageUrl(dataObject.logoUrl);

        if (dataObject.titleArray != null && dataObject.titleArray.size() > 0) {
            // Moves one title per update, wrapping around. With 3 titles and the index at 0,
            // updates show titles 1, 2, 0, 1 in turn; with a single title, (0+1)%1 keeps it at 0.
            mTBTVTitleIndex = (mTBTVTitleIndex + 1) % dataObject.titleArray.size();
            if (mTBTVTitleIndex >= 0 && mTBTVTitleIndex < dataObject.titleArray.size()) {
                mTBTVTitle.setText(dataObject.titleArray.get(mTBTVTitleIndex));
            }
        }
        mTBTVLayout.setTag(dataObject.clickUrl);
        // The listeners are set again on every update; the tag check skips navigation when no
        // click URL was given.
        mTBTVLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != v.getTag()) {
                    Nav.from(TaoLiveHomepageActivity.this).toUri((String) v.getTag());
                    TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "TVGO");
                }
            }
        });
        // Closing hides the banner and sets mNeverShow, so later update events are ignored and
        // only a hide message can change its state.
        mTBTVClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTBTVLayout.setVisibility(View.GONE);
                mNeverShow = true;
            }
        });
    }

    /**
     * Sets the spm-cnt page property; onResume calls it right after setting the page name.
     */
    public void trackPage() {
        Map<String, String> props = new HashMap<String, String>();
        props.put("spm-cnt", "a2141.8001240.1.1");
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(this, props);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so cards are requested again each time the user comes back to the
        // page.
        actualRecExecute();
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_TaobaoLive");
        trackPage();
        WXSDKEngine.setActivityNavBarSetter(mNavBarSetter);
    }

    /**
     * Requires a tab selected through onPageSelected (mCurrentPosition stays -1 until then) that
     * is within the current list. The callback reads mCurrentPosition when it fires, not when the
     * request was made. It inserts cards only into a DinamicListFragment, at the engine's card
     * position plus one; H5 and Weex pages are left alone.
     */
    private void actualRecExecute() {
        if(mCurrentPosition != -1 && mMenuItemList != null && mCurrentPosition < mMenuItemList.size()){
            TaoLiveMenuResponseDataV4.TaoLiveMenuItem currentItem = mMenuItemList.get(mCurrentPosition);
            if(currentItem != null){
                final ActualRecEngine actualRecEngine = ActualRecEngine.instance();
                actualRecEngine.execute(currentItem.channelId, new ActualRecEngine.Callback() {
                    @Override
                    public void onSuccess(ActualRecResponseData responseData) {
                        Fragment fragment = mFragments.get(mCurrentPosition);
                        if(fragment instanceof DinamicListFragment){
                            ((DinamicListFragment)fragment).insert(actualRecEngine.getCardPosition() + 1, responseData.dataList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Nothing is restored here, which matches super.onCreate(null): the page always starts from
     * fresh menu data.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        //Skip restoring saved state
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The exit scene is reset on every pause so its state from this visit does not carry over.
        if (mExitScene != null) {
            mExitScene.reset();
        }
        WXSDKEngine.setActivityNavBarSetter(null);
    }

    /**
     * The search menu is inflated unless the config hides it. The anchor menu is appended only
     * when mIsAnchor is true, it is not already present, and mInflaterMyMenu is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (!TaoLiveConfig.hideSearch()) {
            getMenuInflater().inflate(R.menu.taolivehome_main_menu, menu);
        }
        if (mIsAnchor) {
            MenuItem menuMyItem = menu.findItem(R.id.taolive_menu_my);
            if (menuMyItem == null && !mInflaterMyMenu) {
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.taolivehome_main_action_menu, menu);
                mInflaterMyMenu = true;
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.taolive_menu_search) {
            ActionUtils.gotoSearchActivity(this);
            TBS.Adv.ctrlClicked("Page_TaobaoLive", CT.Button, "Search");
        }
        // Without a valid session, a login receiver is registered before login starts. A success
        // broadcast opens the "my" page; success, failure or cancel each unregister the receiver,
        // and other actions leave it registered.
        if (item.getItemId() == R.id.taolive_menu_my) {
            if (!Login.checkSessionValid()) {
                LoginBroadcastHelper.registerLoginReceiver(Globals.getApplication(), new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (null == intent || TextUtils.isEmpty(intent.getAction())) {
                            return;
                        }
                        LoginAction loginAction = LoginAction.valueOf(intent.getAction());
                        if (loginAction == LoginAction.NOTIFY_LOGIN_SUCCESS) {
                            LoginBroadcastHelper.unregisterLoginReceiver(TaoLiveHomepageActivity.this, this);
                            ActionUtils.gotoMyActivity(TaoLiveHomepageActivity.this, isAnchor());
                        } else if (loginAction == LoginAction.NOTIFY_LOGIN_FAILED) {
                            LoginBroadcastHelper.unregisterLoginReceiver(TaoLiveHomepageActivity.this, this);
                        } else if (loginAction == LoginAction.NOTIFY_LOGIN_CANCEL) {
                            LoginBroadcastHelper.unregisterLoginReceiver(TaoLiveHomepageActivity.this, this);
                        }
                    }
                });
                Login.login(true);
            } else {
                ActionUtils.gotoMyActivity(this, isAnchor());
            }
        }
        // The Up button first offers the configured "onExitTaoLive" scene. The scene object is
        // created once and given the latest config on each press; if run() returns true the press
        // is consumed, otherwise default Up handling follows.
        if (item.getItemId() == android.R.id.home) {
            SceneItem exitScene = RecConfig.getInstance().getConfig("onExitTaoLive");
            if (exitScene == null) {
                TaoLog.logd(TAG, "onOptionsItemSelected exit_scene config is empty.");
            } else {
                if (mExitScene == null) {
                    mExitScene = new ExitTaoLiveScene(this);
                }
                mExitScene.setSceneConfig(exitScene);
                if (mExitScene.run()) {
                    return true;
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Recolours the search icon white and, once the rights check has returned true, appends the
     * anchor menu exactly as onCreateOptionsMenu does; any exception is printed and the default
     * preparation still runs.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            menu.findItem(R.id.taolive_menu_search).setIcon(R.drawable.taolivehome_icon_search_white);
            if (mIsAnchor) {
                MenuItem menuMyItem = menu.findItem(R.id.taolive_menu_my);
                if (menuMyItem == null && !mInflaterMyMenu) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.taolivehome_main_action_menu, menu);
                    mInflaterMyMenu = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reports stay time and tears down state. For example, entry at uptime 10000 ms and destroy at
     * 70000 ms gives enter=10000 and stayTime=60000. Pending handler messages are removed so no
     * banner update runs after this point. Shared managers, requests and lists are released, and
     * the view fields are nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mIsCreated = false;
        UTHitBuilders.UTControlHitBuilder utBuilder = new UTHitBuilders.UTControlHitBuilder(
                "Page_TaobaoLive", "LivePage_StayTime");
        utBuilder.setProperty("enter", String.valueOf(mStartTimestamp));
        utBuilder.setProperty("stayTime", String.valueOf(SystemClock.uptimeMillis() - mStartTimestamp));
        utBuilder.setProperty("delayPlay", GlobalValues.getPlayDelay());
        UTAnalytics.getInstance().getDefaultTracker().send(utBuilder.build());
        HomepageVideoFrame.destroy();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mPerformanceTracker.destroy();
        // The exit time is saved through RecConfig before RecConfig.destroy() runs on the line
        // after the next.
        RecConfig.getInstance().saveExitTaoLiveTime();
        GlobalValues.setCurrentChannel(null);
        BehaviorManager.destroy();
        RecConfig.destroy();
        TBLiveEventCenter.getInstance().unregisterObserver(this);
        DinamicSDKManager.getInstance().destroy();
        DinamicXSDKManager.destroy();
        if (mHasRightBusiness != null){
            mHasRightBusiness.destroy();
            mHasRightBusiness = null;
        }
        if (mMenuBusiness != null){
            mMenuBusiness.destroy();
            mMenuBusiness = null;
        }
        if (mMenuItemList != null) {
            mMenuItemList.clear();
            mMenuItemList = null;
        }
        if (mCacheMenuItem != null){
            mCacheMenuItem.clear();
            mCacheMenuItem = null;
        }
        mCacheFragment = null;
        if(mExitScene != null){
            mExitScene.destroy();
            mExitScene = null;
        }
        mViewPager = null;
        mSlidingTabStrip = null;
        mLoadingView = null;

        TBLiveVideoManager.getInstance(this).destroy();
        ActualRecEngine.instance().reset();
    }

    @Override
    public void onEvent(String s, Object o) {
        if ("com.taobao.taolive.homepage.tbtvdata.updated".equals(s)) {
            if (o instanceof TBTVDataObject) {
                Message msg = mHandler.obtainMessage(MSG_UPDATE_TBTV, o);
                msg.sendToTarget();
            } else {
                mHandler.sendEmptyMessage(MSG_HIDE_TBTV);
            }
        }else if("com.taobao.taolive.homepage.jump_channel".equals(s)){
            if(o instanceof  Bundle){
                Bundle bundle = (Bundle) o;
                String channelId = bundle.getString(PARAM_CHANNEL_ID);
                String topFeedList = bundle.getString("topFeedList");
                int index = getChannelIndex(channelId);
                if(-1 != index){
                    if(mViewPager != null){
                        // mTopFeedList is consumed by the next getPageFragment call, so it reaches
                        // the target page only if that page's fragment is created after this
                        // point.
                        mTopFeedList = topFeedList;
                        mViewPager.setCurrentItem(index);
                    }
                }else{//不存在该频道，使用通用的协议跳转
                    String jumpUrl = bundle.getString("jumpUrl");
                    if(!TextUtils.isEmpty(jumpUrl)){
                        Nav.from(this).toUri(jumpUrl);
                    }
                }
            }
        }else if("com.taobao.taolive.homepage.abtest_dye".equals(s)){
            if(o instanceof JSONArray){
                JSONArray dataTracks = (JSONArray) o;
                if(dataTracks != null && !dataTracks.isEmpty()){
                    for(int i = 0; i < dataTracks.size(); i++){
                        Object track = dataTracks.get(i);
                        if(track != null){
                            UTABTest.activateServer(track.toString(), this);
                        }
                    }
                }
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{
                "com.taobao.taolive.homepage.jump_channel",
                "com.taobao.taolive.homepage.tbtvdata.updated",
                "com.taobao.taolive.homepage.abtest_dye"
        };
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_TBTV:
                updateTBTV((TBTVDataObject) msg.obj);
                break;
            case MSG_HIDE_TBTV:
                if (null != mTBTVLayout) {
                    mTBTVLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Pixel heights fixed in initViewPager; updateBackgroundImage uses them to cap how far the
     * background can move.
     */
    private TUrlImageView mBackgroundImage;
    private int mBackgroundHeight;
    private int mActionBarHeight;
    private int mMainTabHeight;
    private int mStatusBarHeight;
    /**
     * Created on the first Up press that has a scene config; reset in onPause and destroyed in
     * onDestroy.
     */
    private ExitTaoLiveScene mExitScene;

    /**
     * Index of the last tab reported by onPageSelected; -1 until the first selection, which
     * actualRecExecute treats as no tab.
     */
    private int mCurrentPosition = -1;

    /**
     * Builds a new adapter each time it runs, and setMenusList and setCacheMenuList call it again
     * if their views are null. It offsets the tab strip by the status-bar height and the main
     * content by the action-bar height, and sets the default background image.
     */
    private void initViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.taolive_viewpager);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        if(mViewPager != null) {
            mViewPager.setAdapter(mAdapter);
            if(TaoLiveConfig.enableGridLayout() && TaoLiveConfig.enableGridLayoutEdge()){
                // With grid layout and edge padding enabled, the pager gets 6dp side padding; at
                // density 3 that is 18px on each side.
                int margin = DensityUtil.dip2px(this, 6);
                mViewPager.setPadding(margin, 0, margin, 0);
            }
        }
        mSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.taolive_tabstrip);
        mActionBarHeight = getResources().getDimensionPixelOffset(R.dimen.uik_action_bar_height);
        mBackgroundHeight = getResources().getDimensionPixelSize(R.dimen.taolivehome_main_background_height);
        mMainTabHeight = getResources().getDimensionPixelOffset(R.dimen.taolivehome_main_tab_height);
        if(mSlidingTabStrip != null) {
            mStatusBarHeight = AndroidUtils.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mSlidingTabStrip.getLayoutParams();
            if (lp != null) {
                lp.topMargin = mStatusBarHeight;
            }
        }
        View mainContent = findViewById(R.id.taolive_main_content);
        if(mainContent != null){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mainContent.getLayoutParams();
            if(lp != null){
                lp.topMargin = mActionBarHeight;
            }
        }

        // This default image URL is the same one used when a selected tab has no ftPicUrl.
        mBackgroundImage = (TUrlImageView) findViewById(R.id.taolive_main_background_img);
        if (mBackgroundImage != null) {
            mBackgroundImage.setImageUrl("https://img.alicdn.com/tfs/TB1cOXvaUY1gK0jSZFCXXcwqXXa-1500-920.png");
        }
    }

    /**
     * Copies the launch-URI query parameters into fields before the menu request, which sends
     * mChannelList, mChannelId, mContentId and mSubContentId. An exception while parsing is
     * ignored, and any field not yet assigned keeps its previous value.
     */
    private void onActivityCreated() {
        if (getActivity().getIntent() != null) {
            Uri uri = getActivity().getIntent().getData();
            if (uri != null) {
                try {
                    mContentId = uri.getQueryParameter(PARAM_CONTENT_ID);
                    mSubContentId = uri.getQueryParameter(PARAM_SUB_CONTENT_ID);
                    mChannelList = uri.getQueryParameter(PARAM_CHANNEL_LST);
                    mChannelId = uri.getQueryParameter(PARAM_CHANNEL_ID);
                    mRenderType = uri.getQueryParameter(PARAM_RENDER_TYPE);
                    mRenderUrl = uri.getQueryParameter(PARAM_RENDER_URL);
                    //兼容处理逻辑
                    String host = uri.getHost();
                    String path = uri.getPath();
                    // Only this exact host and path pair gets a default channel when none is
                    // given; other URIs keep a null channel id.
                    if("market.m.taobao.com".equals(host)){
                        if("/app/mtb/app-live-my-follows/pages/index".equals(path)){
                            if(TextUtils.isEmpty(mChannelId)){
                                //未指定频道时默认使用频道10000
                                mChannelId = "10000";
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        TBLiveEventCenter.getInstance().postEvent("kMenuListBegin");
        getMenuList();
    }

    /**
     * Moves the background up by 1.5 times the scroll distance, clamped to [0, MAX]. For example,
     * a background of 460, action bar 48, tab 40 and status bar 24 give MAX = 348. deltaY 100
     * gives topMargin -150; deltaY 300 gives 450, clamped to -348; a negative deltaY gives 0.
     */
    private void updateBackgroundImage(int deltaY) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mBackgroundImage.getLayoutParams();
        int MAX = mBackgroundHeight - mActionBarHeight - mMainTabHeight - mStatusBarHeight;
        deltaY = deltaY < 0 ? 0 : deltaY;
        int tmp = (int) (deltaY * 1.5);
        tmp = tmp > MAX ? MAX : tmp;
        if (lp != null) {
            lp.topMargin = -tmp;
        }
        mBackgroundImage.requestLayout();
    }

    /**
     * Linear search returning the first tab whose channelId equals the argument, or -1 for an
     * empty id or no match.
     */
    private int getChannelIndex(String channelId){
        if(!TextUtils.isEmpty(channelId)) {
            for (int i = 0; i < mMenuItemList.size(); i++) {
                TaoLiveMenuResponseDataV4.TaoLiveMenuItem item = mMenuItemList.get(i);
                if (channelId.equals(item.channelId)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Serialises the list with fastjson into SharedPreferences; getMenuList reads it back on the
     * next launch.
     */
    private void saveMenuListCache(List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> menuItemList) {
        String content = JSON.toJSONString(menuItemList);
        SharedPreferencesHelper.setMenuList(content);
    }

    private String getMenuListCache() {
        return SharedPreferencesHelper.getMenuList();
    }

    /**
     * Shows the loading view, then starts two independent paths: an AsyncTask that restores cached
     * tabs, and the network request answered in onSuccess/onError. It then warms the Dinamic SDK
     * and builds the preloaded first fragment.
     */
    private void getMenuList() {
        if (mMenuItemList == null) { //创建空对象为第一次tab loading显示做铺垫
            mMenuItemList = new ArrayList<>();
        }
        if ( mLoadingView != null ) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        //读取上一次请求的缓存数据
        new AsyncTask<Void, Void, List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem>>() {

            @Override
            protected List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> doInBackground(Void... params) {
                String cacheMenuItems = getMenuListCache();
                List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> list =null;
                // An empty cache gives a null list, and onPostExecute then changes nothing.
                if (!TextUtils.isEmpty(cacheMenuItems)){
                    list = JSON.parseArray(cacheMenuItems,TaoLiveMenuResponseDataV4.TaoLiveMenuItem.class);
                }
                return list;
            }

            @Override
            protected void onPostExecute(List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> list) {
                super.onPostExecute(list);
                // A cached list is applied only while the activity is live. With more than one
                // cached tab, tab index 1 is selected.
                if (mIsCreated && list != null){
                    mCacheMenuItem = list;
                    if (mCacheMenuItem != null && mCacheMenuItem.size() > 1){
                        mTagIndex = 1;
                    }
                    setCacheMenuList();
                }
            }
        }.execute();

        //网络请求
        if (mMenuBusiness == null) {
            mMenuBusiness = new TaoLiveMenuBusinessV4(this);
            ((TaoLiveMenuBusinessV4) mMenuBusiness).startRequest(mChannelList, mChannelId, mContentId, mSubContentId);
        }
        DinamicSDKManager.getInstance().warnLoadAsync(this);
        //预加载首tab页面
        preLoadTab2View();
    }

    /**
     * Needs both a render type and a render URL. H5 builds an H5Fragment, and WEEX builds a
     * WeexFragment that starts loading its URL at once. Any other type builds nothing.
     */
    private void preLoadTab2View() {
        if (!TextUtils.isEmpty(mRenderType) && !TextUtils.isEmpty(mRenderUrl)){
            if ("H5".equals(mRenderType)){
                mCacheFragment = H5Fragment.newInstance(mRenderUrl);
            }else if ("WEEX".equals(mRenderType)){
                WeexFragment fragment = WeexFragment.newInstance(mRenderUrl);
                fragment.preLoadUrlIfNecessary(this);
                mCacheFragment = fragment;
            }
        }
    }

    /**
     * Packs tab fields into one string joined by two-space separators: the title, "1" or "0" for
     * newOne, then the image URL and the avatar fields when present. For example, title "News",
     * newOne "true" and imgUrl "u" give "News  1  u". A null item gives "".
     */
    public CharSequence getPageTitle(TaoLiveMenuResponseDataV4.TaoLiveMenuItem item) {
        String itemTitle = "";
        if (null != item) {
            itemTitle = item.title;
            if ("true".equals(item.newOne)) {
                itemTitle = itemTitle + "  1";
            } else {
                itemTitle = itemTitle + "  0";
            }
            if (!StringUtil.isEmpty(item.imgUrl)) {
                itemTitle = itemTitle + "  " + item.imgUrl;
            }
            //如果是'关注'且关注图标的头像和数字有值时，需传递头像URL和数字，否则头像和数字不显示
            if (item.title != null && item.title.contains(GUAN_ZHU_STR) && !StringUtil.isEmpty(item.avatarHeadImg) && !StringUtil.isEmpty(item.avatarNumber)) {
                itemTitle = itemTitle + "  " + item.avatarHeadImg + "  " + item.avatarNumber;
            }
        }
        return itemTitle;
    }

    /**
     * Checks fragment types in order. First comes the preloaded fragment, when the tab's
     * outerBizId equals the launch channel and its type equals the launch render type. Next come
     * H5 or Weex pages from tab2Url, and otherwise a DinamicListFragment. Only the page at
     * mTagIndex gets the launch content ids.
     */
    public Fragment getPageFragment(TaoLiveMenuResponseDataV4.TaoLiveMenuItem item, int position) {
        if (item != null && !TextUtils.isEmpty(item.channelType)){
            if(!TextUtils.isEmpty(item.outerBizId) && item.outerBizId.equals(mChannelId) && item.channelType.equals(mRenderType) && mCacheFragment != null){
                return mCacheFragment;
            }else if ("H5".equals(item.channelType)){
                return H5Fragment.newInstance(item.tab2Url);
            }else if ("WEEX".equals(item.channelType)){
                return WeexFragment.newInstance(item.tab2Url);
            }
        }

        String channelId = "";
        String contentId = null;
        String subContentId = null;
        if(item != null){
            channelId = item.channelId;
        }
        if(position == mTagIndex){
            contentId = mContentId;
            subContentId = mSubContentId;
        }

        // Taking the value and clearing it in one step makes the feed list a one-time input for a
        // single fragment.
        String topFeedList = mTopFeedList;
        mTopFeedList = null;

        String videoList = null;
        int algoIndex = 0;
        // The prefetched video list and its algo index go together to one fragment, then both are
        // reset.
        if(!TextUtils.isEmpty(mVideoListData)){
            videoList = mVideoListData;
            algoIndex = mAlgoStartIndex;
            mVideoListData = null;
            mAlgoStartIndex = 0;
        }

        DinamicListFragment fragment = DinamicListFragment.newInstance(channelId, contentId, subContentId, topFeedList, videoList, algoIndex);
        // Every list fragment shares mScrollListener, so scrolling any list can move the
        // background image.
        fragment.setOnScrollListener(mScrollListener);
        return fragment;
    }

    /**
     * Acts only while no network list has been applied (mMenuItemList is empty), so cached tabs
     * never replace live ones. The adapter still has zero pages; the tab strip draws titles from
     * mCacheMenuItem through the provider, with 0 as the selected index.
     */
    private void setCacheMenuList(){
        if (mMenuItemList.isEmpty()){
            if (null == mSlidingTabStrip) {
                initViewPager();
            }
            mAdapter.notifyDataSetChanged();

            if(mSlidingTabStrip != null) {
                mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                    @Override
                    public void onPageSelected(int position) {
                        mCurrentPosition = position;
                        GlobalValues.setCurrentChannel(mCacheMenuItem.get(position).channelId);
                        if (!TextUtils.isEmpty(mCacheMenuItem.get(position).ftPicUrl)) {
                            mBackgroundImage.setImageUrl(mCacheMenuItem.get(position).ftPicUrl);
                        } else {
                            mBackgroundImage.setImageUrl("https://img.alicdn.com/tfs/TB1cOXvaUY1gK0jSZFCXXcwqXXa-1500-920.png");
                        }
                    }
                });
                mSlidingTabStrip.notifyCachedDataChanged(new PagerSlidingTabStrip.CachedDataProvider() {
                    @Override
                    public int getCount() {
                        return mCacheMenuItem == null ? 0 : mCacheMenuItem.size();
                    }

                    @Override
                    public CharSequence getPageTitle(int index) {
                        return TaoLiveHomepageActivity.this.getPageTitle(mCacheMenuItem.get(index));
                    }
                }, 0);
            }
        }
    }

    /**
     * Replaces the tab list in place; a null or empty list yields a single default tab with
     * channelId "0". It hides loading, refreshes the adapter, and binds the strip to the pager
     * with a listener that records the selection. That listener also sends click and exposure
     * events, swaps the background and loads H5 or Weex pages on demand.
     */
    private void setMenusList(List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> menuItemd) {
        TBLiveEventCenter.getInstance().postEvent("kMenuListReceive");
        mMenuItemList.clear();
        if (menuItemd == null || menuItemd.size() == 0) {
            TaoLiveMenuResponseDataV4.TaoLiveMenuItem item = new TaoLiveMenuResponseDataV4.TaoLiveMenuItem();
            item.title = "精选";
            item.channelId = "0";
            mMenuItemList.add(item);
        } else {
            mMenuItemList.addAll(menuItemd);
        }
        if ( mLoadingView != null ) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (null == mViewPager) {
            initViewPager();
        }

        mAdapter.notifyDataSetChanged();
        if(mSlidingTabStrip != null) {
            mSlidingTabStrip.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    mCurrentPosition = position;
                    GlobalValues.setCurrentChannel(mMenuItemList.get(position).channelId);
                    // The UT click reports viptab=1 for H5 or Weex tabs and viptab=0 for list
                    // tabs.
                    String VIPTab = "0";
                    if ("H5".equals(mMenuItemList.get(position).channelType) || "WEEX".equals(mMenuItemList.get(position).channelType)) {
                        VIPTab = "1";
                    }
                    TBS.Adv.ctrlClicked(CT.Button, "TabSwitch", "tabname="+mMenuItemList.get(position).title, "viptab="+VIPTab );
                    channelExposurePointBury(mMenuItemList.get(position).channelId);
                    if (!TextUtils.isEmpty(mMenuItemList.get(position).ftPicUrl)) {
                        mBackgroundImage.setImageUrl(mMenuItemList.get(position).ftPicUrl);
                    } else {
                        mBackgroundImage.setImageUrl("https://img.alicdn.com/tfs/TB1cOXvaUY1gK0jSZFCXXcwqXXa-1500-920.png");
                    }

                    Fragment fragment = mFragments.get(position);
                    if(fragment instanceof WeexFragment){
                        ((WeexFragment) fragment).loadUrlIfNecessary();
                    }else if(fragment instanceof H5Fragment){
                        ((H5Fragment) fragment).loadUrlIfNecessary();
                    }
                }
            });
            mSlidingTabStrip.setViewPager(mViewPager);
        }
        // An out-of-range index leaves the pager where it is. For example, activeChannelIndex 2
        // with 5 tabs selects the third tab, while 7 with 5 tabs changes nothing.
        if(mTagIndex >= 0 && mTagIndex < mMenuItemList.size()){
            if(mViewPager != null) {
                mViewPager.setCurrentItem(mTagIndex);
            }
        }

        TaoLiveMenuResponseDataV4.TaoLiveMenuItem currentItem = null;
        if(mTagIndex >= 0 && mTagIndex < mMenuItemList.size()){
            currentItem = mMenuItemList.get(mTagIndex);
        }
        // setCurrentItem(0) on a pager already at 0 does not report a page selection, so the first
        // tab's H5 or Weex page is loaded here, provided its fragment already exists.
        if(mTagIndex==0 && currentItem!=null){
            Fragment fragment = mFragments.get(mTagIndex);
            if(fragment instanceof WeexFragment){
                ((WeexFragment) fragment).loadUrlIfNecessary();
            }else if(fragment instanceof H5Fragment){
                ((H5Fragment) fragment).loadUrlIfNecessary();
            }
        }

    }

    /**
     * Records the failure for two monitor points, then falls back to cached tabs, selecting index
     * 1 when more than one is cached; with no cache, setMenusList shows the single default tab.
     */
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        AppMonitor.Alarm.commitFail("taolive", mtopResponse.getApi(), mtopResponse.getRetCode(), mtopResponse.getRetMsg());
        AppMonitor.Alarm.commitFail("taoliveFeedList", "feedList_tabmenu", mtopResponse.getRetCode(), mtopResponse.getRetMsg());

        if (mCacheMenuItem != null && mCacheMenuItem.size() > 1){
            mTagIndex = 1;
        }
        setMenusList(mCacheMenuItem);
    }

    /**
     * Records success. A response without data uses the same cache fallback as onError. Otherwise
     * the tab index, algo index, degrade flag, video data and tab list are read from the response,
     * applied, and the list is cached. The recommendation config starts unless the response set
     * the degrade flag.
     */
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        AppMonitor.Alarm.commitSuccess("taolive", mtopResponse.getApi());
        AppMonitor.Alarm.commitSuccess("taoliveFeedList", "feedList_tabmenu");
        boolean liveListConfigDegrade = false;
        if (baseOutDo == null || baseOutDo.getData() == null) {
            if (mCacheMenuItem != null && mCacheMenuItem.size() > 1){
                mTagIndex = 1;
            }
            setMenusList(mCacheMenuItem);
        } else {
            List<TaoLiveMenuResponseDataV4.TaoLiveMenuItem> list = null;
            if (baseOutDo instanceof TaoLiveMenuResponseV4) {
                mTagIndex = StringUtil.parserTypeInt(((TaoLiveMenuResponseV4) baseOutDo).getData().activeChannelIndex);
                mAlgoStartIndex = StringUtil.parserTypeInt(((TaoLiveMenuResponseV4) baseOutDo).getData().algoIndex);
                liveListConfigDegrade = StringUtil.parseBoolean(((TaoLiveMenuResponseV4) baseOutDo).getData().liveListConfigDegrade);
                mVideoListData = ((TaoLiveMenuResponseV4) baseOutDo).getData().videoListDatas;
                list = ((TaoLiveMenuResponseV4) baseOutDo).getData().liveHomeMenuDatas;
            }
            setMenusList(list);
            saveMenuListCache(list);
        }
        if(!liveListConfigDegrade){
            RecConfig.getInstance().start();
        }
    }

    /**
     * System errors follow exactly the same fallback as business errors.
     */
    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        onError(i, mtopResponse, o);
    }

    /**
     * Reads mMenuItemList directly, so setMenusList only has to change the list and call
     * notifyDataSetChanged; getItem records each created fragment in mFragments by position.
     */
    class MyPagerAdapter extends FragmentStatePagerAdapter {

        MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TaoLiveHomepageActivity.this.getPageTitle(mMenuItemList.get(position));
        }

        @Override
        public int getCount() {
            return mMenuItemList == null ? 0 : mMenuItemList.size();
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment =  TaoLiveHomepageActivity.this.getPageFragment(mMenuItemList.get(i), i);
            mFragments.put(i, fragment);
            return fragment;
        }
    }

    //TBTV标题轮播下标
    private int mTBTVTitleIndex = 0;

    /**
     * Shared by all list fragments. The background moves only while item 0 or 1 is first visible
     * and the list is not idle, using the negated top of item 1 as the scroll distance. For
     * example, item 1 at top -80 gives deltaY 80 and a shift of 120.
     */
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        // Last scroll state reported; one field serves every list that uses this listener.
        private int scrollState = 0;
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            scrollState = newState;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            LinearLayoutManager layoutManager
                    = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstVisibleItemPosition();

            if((position == 1 || position == 0) && scrollState != RecyclerView.SCROLL_STATE_IDLE){
                View view = layoutManager.findViewByPosition(1);
                if(view != null){
                    updateBackgroundImage(-view.getTop());
                }
            }
        }
    };

    /**
     * Navigation bridge for Weex pages. Only push acts, opening the "url" field of its JSON
     * config; each other method returns false and changes nothing.
     */
    class ActivityNavBarSetter implements IActivityNavBarSetter {
        @Override
        public boolean push(String config) {
            //config为JSON，打开其中的url字段
            if (!TextUtils.isEmpty(config)) {
                try {
                    JSONObject json = new JSONObject(config);
                    // The whole config is also passed to the target as a fastjson object under
                    // "wx_options", and navigation uses the trimmed URL string.
                    String urlStr = json.optString("url", "");
                    if (!TextUtils.isEmpty(urlStr)) {
                        Uri uri = Uri.parse(urlStr);
                        String scheme = uri.getScheme();
                        Uri.Builder builder = uri.buildUpon();
                        if (!TextUtils.equals(scheme, "http") && !TextUtils.equals(scheme, "https")) {
                            builder.scheme("http");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("wx_options",JSON.parseObject(config));
                        Nav.from(TaoLiveHomepageActivity.this).withExtras(bundle).toUri(urlStr.trim());
                    }
                } catch (Exception ex) {
                }
            }
            // Returns true whether or not navigation happened, including for an empty config, a
            // parse failure or a missing url.
            return true;
        }

        @Override
        public boolean pop(String config) {
            // Pop and every nav-bar item or title call return false, doing nothing in this
            // activity.
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String config) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String config) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String config) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String config) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String config) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String config) {
            return false;
        }

        @Override
        public boolean setNavBarTitle(String config) {
            return false;
        }
    }
}
