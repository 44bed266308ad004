/*
 * Drives one Weex-rendered content page for a host activity. The constructor stores the activity
 * and URL and runs init, which builds the Weex instance and APM tracker, finds the root view and
 * reads the launch URI into tracking properties and flags. It then takes one of four paths: a
 * debug render, the full-screen video page, an immediate downgrade, or an mtop content request.
 * That request's callbacks land in this class: success feeds render, and both error callbacks
 * downgrade. The video path renders the URL and prefetches detail data into static fields that
 * getPrefetchData exposes, optionally preloading a muted player. Activity lifecycle calls are
 * forwarded to the Weex instance, nav bar adapter and player.
 */
package com.taobao.android.interactive_common.viewcontroller;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.taobao.android.interactive_common.CXCommonActivity;
import com.taobao.android.interactive_common.CXLogger;
import com.taobao.android.interactive_common.model.BeehiveDetailResponse;
import com.taobao.android.interactive_common.model.CXAnimModel;
import com.taobao.android.interactive_common.model.ContentData;
import com.taobao.android.interactive_common.model.ContentResponse;
import com.taobao.android.interactive_common.wxmodule.CXWXSDKInstance;
import com.taobao.avplayer.DWAspectRatio;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.DWInstanceType;
import com.taobao.avplayer.IDWVideoLifecycleListener;
import com.taobao.htao.android.R;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.performance.WXInstanceApm;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.util.ReflectUtil;

import tb.CXDowngradeRouter;
import tb.CXNavBarAdapter;
import tb.CXRenderMonitor;
import tb.CXStringUtils;
import tb.ConfigAdapter;
import tb.ModuleInitializer;

/**
 * Weex页面的生命周期管理
 */
public class CXViewController implements IRemoteBaseListener, IWXRenderListener {
    private static final String TAG = "CXViewController";
    /**
     * Name and version of the content request sent by initData; preFetchData calls the same API
     * name as a literal but with version 2.0.
     */
    private static final String API_NAME = "mtop.taobao.beehive.detail.contentGeneralService";
    private static final String API_VERSION = "1.0";
    /**
     * Created together with each Weex instance; it is installed as the engine-wide nav bar setter
     * on init and resume and removed on pause.
     */
    protected CXNavBarAdapter mCXNavBarAdapter;
    /**
     * Built lazily by the first showErrorView call and only shown or hidden after that.
     */
    protected TBErrorView mErrorView;
    protected boolean isDebugEnv;           // 调试页面
    /**
     * Content returned by the mtop request; null until onSuccess runs. render downgrades on null,
     * and reload passes its models to the new render.
     */
    protected ContentData mContentData;

    public static final String DEBUG = "debug";
    public static final String DEBUG_URL = "debug_url";

    public CXCommonActivity mActivity;
    public FrameLayout mRootView;
    /**
     * URL that is actually rendered; it can be replaced by debug_url, by the server's weexUrl, by
     * reload, or have its wh_weex flag rewritten in renderWithUrl.
     */
    public String mWeexUrl;
    /**
     * initParams clears this when wx_eagle is missing or "false", which makes init downgrade
     * instead of sending the content request.
     */
    public boolean isWxEagle = true;           // 是否全量使用eagle
    public WXRenderStrategy mWXRenderStrategy = WXRenderStrategy.DATA_RENDER;
    protected CXWXSDKInstance mWXSDKInstance;
    public WXInstanceApm mWXInstanceApm;
    /**
     * Passed to every renderByUrl call; initWeexInstance puts the same two keys again, so a reload
     * overwrites rather than adds entries.
     */
    HashMap<String, Object> options = new HashMap<String, Object>();
    /**
     * The constructor URL kept as the downgrade target; downgrade rewrites its wh_weex flag in
     * place.
     */
    public String originalURL;
    /**
     * Tracking page properties; initParams replaces the map, then updateUTParams and
     * isVideoFullPage add to it.
     */
    public Map<String, String> mProperties;

    static {
        // Runs once when the class is loaded, before any controller is constructed.
        ModuleInitializer.register(919355440);
        ModuleInitializer.register(-748561575);
        ModuleInitializer.register(-525336021);
    }

    @RequiresApi(api = 17)
    public CXViewController(CXCommonActivity activity, String url) {
        // With a null activity or empty URL the constructor returns early, init never runs and
        // mWXSDKInstance stays null; the lifecycle methods guard on that null.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        mActivity = activity;
        mWeexUrl = url;
        // Snapshot taken before initParams may swap mWeexUrl for debug_url, so downgrade still
        // targets the URL the page was opened with.
        originalURL = mWeexUrl;
        init();
    }


    @RequiresApi(api = 17)
    protected void init() {
        // Order matters: the APM tracker reads the Weex instance id, and initParams creates a
        // fresh mProperties map that updateUTParams then fills with the container tag and query
        // parameters.
        initWeexInstance();
        initAPMInstance();
        initRootView();
        initParams();
        updateUTParams();

        // 调试代码
        if (isDebugEnv) {
            // Debug mode renders mWeexUrl, which initParams set to debug_url, with no data and
            // skips every other path.
            renderWithUrl(null);
            return;
        }
        // isVideoFullPage also tags contentType as fullScreenVideo before this branch runs.
        if (isVideoFullPage()) {
            gotoVideoFullPage();
            return;
        }
        // When eagle is off, the page is downgraded at once and the data request below is not
        // sent.
        if (!isWxEagle) {
            downgrade();
            return;
        }
        initData();
    }

    protected void initWeexInstance() {
        mWXSDKInstance = new CXWXSDKInstance(mActivity, "0");
        mWXSDKInstance.setViewController(this);
        // Registering this controller routes onViewCreated, onRenderSuccess and onException to it.
        mWXSDKInstance.registerRenderListener((IWXRenderListener) this);
        mCXNavBarAdapter = new CXNavBarAdapter(mActivity, mWXSDKInstance);
        mWXSDKInstance.setNavBarAdapter(mCXNavBarAdapter);
        WXSDKEngine.setActivityNavBarSetter(mCXNavBarAdapter);
        // These options tag every render with the container type and the original bundle URL.
        options.put("ContentXType", "Eagle_Container");
        options.put("ContentXBundleUrl", originalURL);
    }


    protected void initAPMInstance() {
        if (mWXSDKInstance == null) {
            return;
        }
        // Keyed by the instance id; the stage opened here is closed with wxCustomPreprocessEnd in
        // onSuccess, so only the content-request path records both marks.
        mWXInstanceApm = new WXInstanceApm(mWXSDKInstance.getInstanceId());
        mWXInstanceApm.onStage("wxCustomPreprocessStart");
    }

    protected void updateUTParams() {
        if (mProperties == null) {
            mProperties = new HashMap<String, String>();
        }
        mProperties.put("container", "contentX");
        // When the launch intent has no URI the method returns before updatePageProperties, so the
        // container entry stays in mProperties but is not sent to the tracker here.
        Uri uri = mActivity.getIntent().getData();
        Set<String> pSet = uri == null ? null : uri.getQueryParameterNames();
        Iterator<String> pIterator = pSet == null ? null : pSet.iterator();

        if (pSet == null || pIterator == null) {
            return;
        }

        while (pIterator.hasNext()) {
            String key = pIterator.next();
            String value = uri.getQueryParameter(key);
            // Pairs with an empty key or value are skipped; for a repeated key getQueryParameter
            // yields its first value.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                mProperties.put(key, value);
            }
        }
        UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, mProperties);

    }

    /**
     * 初始化页面数据
     */
    protected void initData() {
        HashMap<String, String> dataParams = new HashMap<>();
        Uri uri = mActivity.getIntent().getData();
        dataParams.put("contentId", uri.getQueryParameter("contentId"));
        dataParams.put("source", uri.getQueryParameter("source"));
        dataParams.put("type", "weex");

        // 设置埋点参数
        if (mProperties != null) {
            // The snake_case key wins and the camelCase key is only a fallback: business_spm empty
            // with businessSpm=x sends businessSpm=x.
            String businessSpm = mProperties.get("business_spm");
            if (TextUtils.isEmpty(businessSpm)) {
                businessSpm = mProperties.get("businessSpm");
            }
            dataParams.put("businessSpm", businessSpm);

            String trackParams = mProperties.get("track_params");
            if (TextUtils.isEmpty(trackParams)) {
                trackParams = mProperties.get("trackParams");
            }
            dataParams.put("trackParams", trackParams);

            // The whole property map, including container and contentType, is sent as JSON under
            // params.
            dataParams.put("params", JSON.toJSONString(mProperties));
        }

        MtopRequest request = new MtopRequest();
        request.setApiName(API_NAME);
        request.setVersion(API_VERSION);
        request.dataParams = dataParams;
        request.setData(ReflectUtil.convertMapToDataStr(request.dataParams));
        // reqContext(this) makes this controller the context object that onSuccess checks; the
        // body is parsed as ContentResponse.
        RemoteBusiness.build(request).registeListener(this).reqContext(this).setBizId(59).startRequest(0, ContentResponse.class);
    }
    protected void initParams() {
        Uri uri = mActivity.getIntent().getData();
        // Starts a fresh property map, dropping anything put there earlier.
        mProperties = new HashMap<>();
        mProperties.put("contentType", "imageText");
        try {
            // The debug switch is honoured only in debuggable builds; debug_url then replaces
            // mWeexUrl even when it is absent.
            if (WXEnvironment.isApkDebugable()) {
                isDebugEnv = Boolean.parseBoolean(uri.getQueryParameter(DEBUG));
                if (isDebugEnv) {
                    String tmp = uri.getQueryParameter(DEBUG_URL);
                    mWeexUrl = tmp;
                }
            }
            String wxEagle = uri.getQueryParameter("wx_eagle");
            String isDataRender = uri.getQueryParameter("_data_render");
            // Eagle stays on only when wx_eagle is present and not "false". Example: wx_eagle
            // absent and _data_render=true gives APPEND_ASYNC, then DATA_RENDER, yet isWxEagle
            // stays false, so init still downgrades.
            if ("false".equals(wxEagle) || TextUtils.isEmpty(wxEagle)) {
                mWXRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
                isWxEagle = false;
            }
            if (Boolean.parseBoolean(isDataRender)) {
                mWXRenderStrategy = WXRenderStrategy.DATA_RENDER;
            }
        } catch (Exception e) {
            // Any exception while reading the URI forces DATA_RENDER and leaves isWxEagle at its
            // current value.
            mWXRenderStrategy = WXRenderStrategy.DATA_RENDER;
        }
    }

    private boolean isVideoFullPage() {
        Uri uri = mActivity.getIntent().getData();
        if (uri == null) {
            return false;
        }

        String host = uri.getHost();
        String path = uri.getPath();

        // Matches one fixed page path on either of two hosts; any other host or path is not the
        // video page.
        if (("market.m.shop.example".equals(host) && "/app/tb-source-app/video-fullpage/pages/index2".equals(path)) ||
                ("market.wapa.shop.example".equals(host) && "/app/tb-source-app/video-fullpage/pages/index2".equals(path))) {
            if (mProperties != null) {
                // The contentType change is pushed to the tracker right away.
                mProperties.put("contentType", "fullScreenVideo");
                UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity, mProperties);
            }

            return true;
        }

        return false;
    }

    /**
     * 单独处理全屏视频页
     */
    private void gotoVideoFullPage() {
        // The page renders at once with no data while preFetchData runs alongside it; the render
        // does not wait for the prefetch, and its result can be read later through
        // getPrefetchData.
        setTransparentStatusBar(mActivity);
        mWXRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
        renderWithUrl(null);
        preFetchData();
    }
    private void preLoadVideo() {
        ConfigAdapter config = new ConfigAdapter();
        boolean preloadVideo = true;
        try {
            // Remote switch that defaults to on; a failure while reading it is printed and leaves
            // it on.
            preloadVideo = Boolean.parseBoolean(config.getConfig("hiv_android", "videoFullpagePreLoadVideo", "true"));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        CXLogger.log("preloadVideo:" + preloadVideo);
        // Nothing is preloaded before the prefetch has stored data or when the switch is off.
        if (sPrefetchData == null || !preloadVideo) {
            return;
        }

        String videoToken = (String) sPrefetchData.get("videoToken");
        String videoId = (String) sPrefetchData.get("videoId");
        String source = (String) sPrefetchData.get("source");

        // A video id is required; the token and source may be null.
        if (CXStringUtils.isEmpty(videoId)) {
            return;
        }
        loadVideo(videoId, videoToken, source);
    }

    private void loadVideo(String videoId, String videoToken, String source) {
        CXLogger.log("loadVideo");
        // Builds a muted, looping, one-pixel player that is added at index 0 of the root view,
        // beneath the other children.
        DWInstance.Builder builder = new DWInstance.Builder(mActivity);
        builder.setMute(true);
        builder.setVideoId(videoId);
        builder.setVideoToken(videoToken);
        builder.setVideoSource(source);
        builder.setBizCode("immersivevideo");
        builder.setVideoLoop(true);
        builder.setWidth(1);
        builder.setHeight(1);
        builder.setAspectRatio(DWAspectRatio.DW_CENTER_CROP); // 默认铺满
        builder.setInstanceType(DWInstanceType.VIDEO);
        // This is a static field, so a second preload replaces the reference held by an earlier
        // controller. onActivityDestroy releases the player this controller created.
        sDWInstance = builder.create();
        // The instance field lets onActivityDestroy release this controller's own player even
        // after another controller has replaced the static reference.
        mDWInstance = sDWInstance;
        mRootView.addView(sDWInstance.getView(), 0);
        // The listener pauses playback as soon as it starts, so start only loads the video and
        // then holds it.
        sDWInstance.setVideoLifecycleListener(new IDWVideoLifecycleListener() {
            @Override
            public void onVideoStart() {
                CXLogger.log("onVideoStart");
                if (sDWInstance != null) {
                    sDWInstance.pauseVideo();
                }
            }

            @Override
            public void onVideoPrepared(Object object) {

            }

            @Override
            public void onVideoPause(boolean isPauseClicked) {

            }

            @Override
            public void onVideoError(Object object, int errorType, int Extra) {

            }

            @Override
            public void onVideoSeekTo(int progress) {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoClose() {

            }

            @Override
            public void onVideoNormalScreen() {

            }

            @Override
            public void onVideoFullScreen() {

            }

            @Override
            public void onVideoProgressChanged(int duration, int playTime, int bufferPercent) {

            }

            @Override
            public void onVideoInfo(Object object, int what, int extra) {
                if (what == 3) {  //第一帧数据返回
                    CXLogger.log("first frame ...");
                }
            }

            @Override
            public void onVideoPlay() {

            }
        });
        // Starting fires onVideoStart, which pauses the player again.
        sDWInstance.start();
    }
    /**
     * 预加载数据
     */
    public static long sPrefetchStartTime;
    public static Map sPrefetchData;
    public static DWInstance sDWInstance;
    private DWInstance mDWInstance;

    private void preFetchData() {
        // Cleared first so getPrefetchData cannot return a previous page's data while this request
        // is pending.
        sPrefetchData = null;
        ConfigAdapter config = new ConfigAdapter();
        boolean videoFullpagePrefetch = false;
        try {
            // The switch key depends on the URI type, e.g. type=abc reads
            // video_fullpagePrefetch_abc with a default of false; a null URI throws here and the
            // catch leaves the switch off.
            String type = mActivity.getIntent().getData().getQueryParameter("type");
            String val = "video_fullpagePrefetch_" + type;
            videoFullpagePrefetch = Boolean.parseBoolean(config.getConfig("hiv_android", val, "false"));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        CXLogger.log("videoFullpagePrefetch:" + videoFullpagePrefetch);
        if (!videoFullpagePrefetch) {
            return;
        }
        try {
            // Start time used for the latency strings built in onSuccess and getPrefetchData.
            sPrefetchStartTime = System.currentTimeMillis();
            Uri uri = mActivity.getIntent().getData();
            if (uri == null) {
                return;
            }
            String topicId = uri.getQueryParameter("topicId");
            String contentId = uri.getQueryParameter("id");
            String type = uri.getQueryParameter("type");
            String source = uri.getQueryParameter("source");
            String sourcePageName = uri.getQueryParameter("sourcePageName");
            String detailParameters = uri.getQueryParameter("detailParameters");
            String shareScene = uri.getQueryParameter("shareScene");
            String miniAppId = uri.getQueryParameter("miniAppId");
            String businessSpm = uri.getQueryParameter("business_spm");
            String spmUrl = uri.getQueryParameter("spm");

            Map params = new HashMap();
            // A fixed default spm is sent whenever business_spm is missing or empty.
            params.put("spm-cnt", TextUtils.isEmpty(businessSpm)? "a211iz.10677170.0.0" : businessSpm);
            params.put("spm-url",spmUrl);
            params.put("page",source);
            params.put("product_type","videointeract");
            params.put("sourcePageName", sourcePageName);
            params.put("detailParameters", detailParameters);
            params.put("scene", shareScene);
            params.put("miniAppId", miniAppId);
            Map echoParam = new HashMap();
            echoParam.put("sourcePageName",sourcePageName);
            params.put("echoParam",echoParam);
            String paramsStr = JSON.toJSONString(params);
            Map<String, String> dataParams = new HashMap<>();
            dataParams.put("topicId", topicId);
            dataParams.put("contentId", contentId);
            dataParams.put("type", "weex");
            dataParams.put("showType", "fullscreen");
            // The URI's type value is sent as the request's source, while the URI's source value
            // travels inside params as page.
            dataParams.put("source", type);
            dataParams.put("params", paramsStr);

            final MtopRequest request = new MtopRequest();
            request.setApiName("mtop.taobao.beehive.detail.contentGeneralService");
            request.setVersion("2.0");
            request.dataParams = dataParams;
            request.setData(ReflectUtil.convertMapToDataStr(request.dataParams));
            // Unlike the main request, this listener never downgrades: success stores data and
            // preloads video, and both error callbacks only log.
            RemoteBusiness.build(request).registeListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // Only responses whose context is a controller are used; reqContext(this)
                    // below supplies it.
                    if (!(o instanceof CXViewController)) {
                        return;
                    }

                    if (baseOutDo instanceof BeehiveDetailResponse) {
                        long now = System.currentTimeMillis();
                        String log = "beehive onSuccess, spend:" + (now - sPrefetchStartTime) + "ms";

                        BeehiveDetailResponse beehiveDetailResponse = (BeehiveDetailResponse) baseOutDo;
                        //保存MtopResponse
                        sPrefetchData = beehiveDetailResponse.getData();

                        // 预加载视频
                        preLoadVideo();

                    }
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    onError(i, mtopResponse, o);
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    Log.e(TAG, "beehive onError:" + request.toString());
                }
            }).reqContext(this).setBizId(59).startRequest(0, BeehiveDetailResponse.class);
        } catch (Throwable tr) {

        }
    }

    /**
     * Each call sends a tracking hit whose status reflects whether data has arrived at that
     * moment, so a call made before the response counts as Prefetch-failed; the returned map may
     * be null.
     */
    public static Map getPrefetchData() {
        long now = System.currentTimeMillis();
        String log = "weex getPrefetchData, spend:" + (now - sPrefetchStartTime) + "ms";

        String status = sPrefetchData == null ? "Prefetch-failed" : "Prefetch-success";
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("Page_videointeract", status);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        return sPrefetchData;
    }

    public void initRootView() {
        // Requires the activity layout to contain cx_root_layout as a FrameLayout.
        mRootView = (FrameLayout) mActivity.findViewById(R.id.cx_root_layout);
    }

    public void renderWithUrl(String params) {
        ConfigAdapter config = new ConfigAdapter();
        boolean isUsingZCache = true;
        try {
            // Remote switch that defaults to on; errors while reading it are printed and leave it
            // on.
            isUsingZCache = Boolean.parseBoolean(config.getConfig("hiv_android", "useZcache", "true"));
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        String useZcache = "useZcache:" + isUsingZCache;
        if (isUsingZCache) {
            // Rewrites every wh_weex=false in the stored URL, e.g. ...?wh_weex=false&id=1 becomes
            // ...?wh_weex=true&id=1, so the change persists into later renders.
            mWeexUrl = mWeexUrl.replace("wh_weex=false", "wh_weex=true");
        }
        // The same URL serves as page name and bundle URL; params carries the data models, or null
        // when there are none.
        mWXSDKInstance.renderByUrl(mWeexUrl, mWeexUrl, options, params, mWXRenderStrategy);
    }

    public void updateAnimModel(CXAnimModel model) {
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        CXLogger.log("CXViewController:gotoVideoFullPage:onViewCreate");
        // Render events are forwarded only while the activity is attached and has a
        // renderCallback.
        if (mActivity != null && mActivity.renderCallback != null) {
            mActivity.renderCallback.onViewCreated(instance, view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {
        CXLogger.log("CXViewController:gotoVideoFullPage:onRenderSuccess");
        // Hides an error view left from an earlier failure, for example after its refresh button
        // succeeds.
        hideErrorView();
        if (mActivity != null && mActivity.renderCallback != null) {
            mActivity.renderCallback.onRenderSuccess(wxSDKInstance);
        }
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wxSDKInstance, int i, int i1) {
    }

    @Override
    public void onException(WXSDKInstance wxSDKInstance, String s, String s1) {
        if (WXEnvironment.isApkDebugable()) {
            String log = "onException >>> s:" + s + ", s1:" + s1;
        }

        // 埋点
        if (mWXRenderStrategy == WXRenderStrategy.DATA_RENDER) {
            String msg = s + s1;
            CXRenderMonitor.commitRenderError(mWeexUrl, msg);
        }
        if (mActivity != null && mActivity.renderCallback != null) {
            mActivity.renderCallback.onException(wxSDKInstance, s, s1);
        }
        // Only these six codes bring up the error view; other codes are forwarded without changing
        // the UI.
        if ("-1001".equals(s) || "-1002".equals(s) || "-1003".equals(s) || "-1004".equals(s) || "-1005".equals(s) || "-1006".equals(s)) {
            showErrorView();
        }
    }

    public void showErrorView() {
        if (mWXSDKInstance == null) {
            return;
        }

        // An existing error view is reused instead of being built again.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.VISIBLE);
        } else {
            mErrorView = new TBErrorView(mWXSDKInstance.getContext());
            com.taobao.uikit.extend.component.error.Error detailError = com.taobao.uikit.extend.component.error.Error.Factory.newError(
                    "ANDROID_SYS_NETWORK_ERROR", "网络错误,请稍后再试");
            detailError.url = mWXSDKInstance.getBundleUrl();
            mErrorView.setError(detailError);
            // Refresh re-renders the current mWeexUrl with no data; the right-hand button is
            // hidden.
            mErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT, "刷新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    renderWithUrl(null);
                }
            });
            mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
            // Added last, so it sits above the render container.
            mRootView.addView(mErrorView);
        }
    }

    public void hideErrorView(){
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    @RequiresApi(api = 17)
    @Override
    public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
        if (WXEnvironment.isApkDebugable()) {
            String log = "onSystemError >>> s:" + mtopResponse.getRetMsg();
        }
        // 降级到h5
        downgrade();
    }

    @RequiresApi(api = 17)
    @Override
    public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
        // Responses without a controller as context are ignored.
        if (!(o instanceof CXViewController)) {
            return;
        }

        if (baseOutDo instanceof ContentResponse) {
            ContentResponse contentResponse = (ContentResponse) baseOutDo;
            mContentData = contentResponse.getData();
            // Closes the APM stage opened in initAPMInstance before rendering starts.
            mWXInstanceApm.onStage("wxCustomPreprocessEnd");
            render();
        }
    }

    @RequiresApi(api = 17)
    protected void render() {
        if (mContentData == null) {
            downgrade();
            return;
        }

        // 全屏视频页，区分类型走新的绘制流程
        if ("ContentRecordVideo".equals(mContentData.type) && mContentData.fullScreenVideo) {
            gotoVideoFullPage();
            return;
        }
        // dynamic downgrades, dataRender renders the returned models (using the server's weexUrl
        // when it is given), and any other value, including null, downgrades.
        if ("dynamic".equals(mContentData.renderType)) {
            mWXRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
            // 降级到H5
            downgrade();
        } else if ("dataRender".equals(mContentData.renderType)) {
            if (!TextUtils.isEmpty(mContentData.weexUrl)) {
                mWeexUrl = mContentData.weexUrl;
            }
            mWXRenderStrategy = WXRenderStrategy.DATA_RENDER;
            renderWithUrl(mContentData.models);
        } else {
            downgrade();
        }
    }

    @RequiresApi(api = 17)
    @Override
    public void onError(int i, MtopResponse mtopResponse, Object o) {
        if (WXEnvironment.isApkDebugable()) {
            String log = "onError >>> s:" + mtopResponse.getRetMsg();
        }
        downgrade();
    }

    public void onCreateOptionsMenu(Menu menu) {
        if (null != mCXNavBarAdapter) {
            mCXNavBarAdapter.onCreateOptionsMenu(mWXSDKInstance, menu);
        }
    }

    public void destroy() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.destroy();
        }
        // With mActivity cleared, later render callbacks and downgrade skip their activity work.
        mActivity = null;
    }

    public void onActivityStart() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStart();
        }
    }

    public void onActivityStop() {
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    public void onActivityCreate() {
        if (mWXSDKInstance != null) {
            // Attaches a render container to the root view and hands it to the Weex instance
            // before its create callback runs.
            RenderContainer container = new RenderContainer(mActivity);
            mRootView.addView(container);
            mWXSDKInstance.setRenderContainer(container);
            mWXSDKInstance.onActivityCreate();
        }
    }


    public void onActivityDestroy() {
        if (mCXNavBarAdapter != null) {
            mCXNavBarAdapter.destroy();
            mCXNavBarAdapter = null;
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
        if (mDWInstance != null) {
            mDWInstance.destroy();
            // The static reference is cleared only when it still points at this controller's
            // player, so a newer controller's preloaded player stays reachable.
            if (sDWInstance == mDWInstance) {
                sDWInstance = null;
            }
            mDWInstance = null;
        }
    }

    public void onActivityResume() {
        if (null != mCXNavBarAdapter) {
            // Reinstates this page's adapter as the engine-wide nav bar setter; onActivityPause
            // clears it again.
            WXSDKEngine.setActivityNavBarSetter(mCXNavBarAdapter);
        }
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    public void onActivityPause() {
        WXSDKEngine.setActivityNavBarSetter(null);
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
    }

    public View getView() {
        return mRootView;
    }

    public static void setTransparentStatusBar(Activity activity) {
        // From Lollipop on, content is laid out under a transparent status bar; KitKat sets the
        // translucent status flag; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 内容延伸到状态栏下方，状态栏透明
            activity.getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams localLayoutParams = activity.getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
    }

    public void doFinishScaleAnim() {
    }

    public void removeAnimImage() {
    }

    public void finishAfterTransition() {
    }

    public void reload(String url) {
        // The old container view is detached and the old instance destroyed before a fresh
        // instance replaces mWXSDKInstance.
        mRootView.removeView(mWXSDKInstance.getContainerView());
        mWXSDKInstance.destroy();
        initWeexInstance();
        // A non-empty URL replaces mWeexUrl and switches to APPEND_ASYNC; an empty or null URL
        // keeps the current URL and strategy.
        if (!TextUtils.isEmpty(url)) {
            mWeexUrl = url;
            mWXRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
        }

        // Renders with an empty string when no content has arrived, otherwise with the stored
        // models.
        String params = "";
        if (mContentData != null) {
            params = mContentData.models;
        }
        renderWithUrl(params);
    }

    public String getOriginalURL() {
        return originalURL;
    }

    @RequiresApi(api = 17)
    public void downgrade() {
        // Nothing happens once the activity is gone or destroyed or the original URL is empty;
        // Activity.isDestroyed needs API 17, which the @RequiresApi(17) on this method and its
        // callers reflects.
        if (mActivity != null && !mActivity.isDestroyed() && !TextUtils.isEmpty(originalURL)) {
            // When the router accepts the URL, the intent is redirected and this activity
            // finishes; otherwise the original URL is re-rendered in place.
            if (CXDowngradeRouter.shouldRedirect(originalURL)) {
                CXDowngradeRouter.redirect(mActivity, mActivity.getIntent());
                mActivity.finish();
            } else {
                // Example: ...?wh_weex=false becomes ...?wh_weex=true, and it is then rendered
                // with APPEND_ASYNC and no data models.
                originalURL = originalURL.replace("wh_weex=false", "wh_weex=true");
                mWXRenderStrategy = WXRenderStrategy.APPEND_ASYNC;
                mWXSDKInstance.renderByUrl(originalURL, originalURL, options, null, mWXRenderStrategy);
            }
        }
    }
}
