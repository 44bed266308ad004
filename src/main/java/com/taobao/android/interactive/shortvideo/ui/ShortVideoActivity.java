/*
 * Hosts a full-screen short-video player and chooses one of two rendering paths in onCreate from
 * the launching Uri. When video_wrap_weex is "true" and no downgrade rule from remote config
 * matches the Uri's source and type, it builds a Weex page address from config plus the re-encoded
 * query parameters and adds the rendered view to an inflated container. Otherwise it fills the
 * static ShortVideoContext from the Uri (video id, ActivityInfo, tracking fields, play type) and
 * attaches a ShortVideoFragment. onPause, onKeyDown and onDestroy branch on the same wrapWeex
 * flag, so that flag is settled before any other work in onCreate.
 */
package com.taobao.android.interactive.shortvideo.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.taobao.android.interactive.shortvideo.BarrageConfig;
import com.taobao.android.interactive.shortvideo.ShortVideoContext;
import com.taobao.android.interactive.shortvideo.base.presentation.view.ShortVideoFragment;
import com.taobao.android.interactive.shortvideo.model.ActivityInfo;
import com.taobao.android.interactive.utils.ScreenUtils;
import com.taobao.android.interactive.utils.TrackUtils;
import com.taobao.android.interactive.utils.VideoTrack;
import com.taobao.android.interactive_sdk.IncBaseActivity;
import com.taobao.htao.android.R;
import com.taobao.tao.TaobaoApplication;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import tb.OrangeConfig2;
import tb.EventCenter;
import tb.ConfigProvider;
import tb.ModuleInitializer;

public class ShortVideoActivity extends IncBaseActivity implements IWXRenderListener {

    /**
     * Set only on the native path by attachFragment and left null in Weex mode, which is why
     * onPause and onDestroy check it for null.
     */
    ShortVideoFragment fragment;

    /**
     * 是否由 Weex 渲染页面（参数 video_wrap_weex 为 "true"）
     */
    private boolean wrapWeex;

    /**
     * 渲染 WeexView
     */
    private WXSDKInstance weexInstance;

    /**
     * 承载 WeexView 的根布局
     */
    private FrameLayout fullscreenContainer;

    /**
     * Remote configuration source for the downgrade rules and the Weex page address; it is created
     * in the constructor so it exists before onCreate reads it.
     */
    private ConfigProvider configProvider;

    static {
        ModuleInitializer.init(-547660711);
        ModuleInitializer.init(-748561575);
    }

    public ShortVideoActivity() {
        com.android.tools.ir.runtime.b.a("com.taobao.android.interactive")
                .a("com.taobao.android.interactive.InteractiveApplication", TaobaoApplication.sApplication);
        // The native fragment path is the default until parseWrapWeexFlag finds the query flag.
        wrapWeex = false;
        configProvider = new OrangeConfig2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the screen check, so onDestroy, which still runs after the early finish
        // below, takes the branch that matches this launch.
        parseWrapWeexFlag();

        // 如果当前设备不支持全屏，不执行任何动作退出
        if (!ScreenUtils.isSupported()) {
            Toast.makeText(this, R.string.fullscreen_short_video_error_not_support, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        initActivity();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        /*
         * 传入参数 video_wrap_weex 为 "true" 时，页面交给 Weex 渲染，ShortVideoActivity只负责承载WeexView
         */
        if (wrapWeex) {
            startWeexMode();
        } else {
            handleIntent(getIntent());
        }
    }

    /**
     * Weex渲染模式
     */
    private void startWeexMode() {
        // The rendered view arrives later through onViewCreated, which adds it to the
        // fullscreenContainer that initFullscreenView sets here.
        renderWeex();
        initFullscreenView();
    }

    /**
     * 解析是否需要用Weex渲染全屏播放器UI
     */
    private void parseWrapWeexFlag() {
        if (getIntent() != null) {
            Uri uri = getIntent().getData();
            // A matching downgrade rule forces the native path even when video_wrap_weex is
            // "true".
            if (shouldDowngrade(uri)) {
                this.wrapWeex = false;
                return;
            }
        }

        // Any failure, such as a null intent or a null Uri, is swallowed and leaves wrapWeex
        // false.
        try {
            wrapWeex = "true".equals(getIntent().getData().getQueryParameter("video_wrap_weex"));
        } catch (Throwable e) {
        }
    }

    /**
     * 是否命中降级配置
     *
     * @return true 表示命中降级配置，不使用 Weex 渲染
     */
    private boolean shouldDowngrade(Uri uri) {
        if (uri == null) {
            return false;
        }

        // The config value is a ";"-separated list of "source/type/flag" rules. Example: with
        // "live/short/true;feed/x/false", source=live&type=short matches the first rule and
        // returns true, while source=feed&type=x matches the second but its flag is not "true", so
        // the result is false.
        String v = uri.getQueryParameter("source");
        String t = uri.getQueryParameter("type");

        String performanceList = configProvider.getConfig("hiv_android", "forceDowngradeToOldArch", "");

        try {
            if (!TextUtils.isEmpty(performanceList)) {
                String[] perList = performanceList.split(";");
                for (String per : perList) {
                    if (TextUtils.isEmpty(per)) {
                        continue;
                    }
                    String[] items = per.split("/");

                    // Rules with fewer than three "/" parts or an empty flag are skipped, and any
                    // parts after the third are ignored.
                    if (items.length >= 3 && items[0] != null && items[1] != null && !TextUtils.isEmpty(items[2])) {
                        // An empty or missing source never matches, and because type is compared
                        // with equals on the rule's string, a missing type never matches either.
                        if (!TextUtils.isEmpty(v) && items[0].equals(v) && items[1].equals(t) && "true".equals(items[2])) {
                            return true;

                        }
                    }
                }
            }
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In Weex mode only the Weex instance is released. The native path frees the fragment's
        // frames and resets the shared tracking instance, then clears the FragmentManager
        // reference before nulling the static ActivityInfo, so no static field keeps this
        // activity's manager.
        if (wrapWeex) {
            if (weexInstance != null) {
                weexInstance.e();
            }
        } else {
            if (fragment != null) {
                fragment.destroyFrames();
            }
            VideoTrack.resetInstance();
            if (ShortVideoContext.activityInfo != null) {
                ShortVideoContext.activityInfo.fragmentManager = null;
            }
            ShortVideoContext.activityInfo = null;
            EventCenter.getInstance().unregister(this);
        }
    }

    private void handleIntent(Intent intent) {
        // setupPlayType reads the ActivityInfo that initSessionFromIntent fills, so the two calls
        // keep this order.
        initSessionFromIntent(intent);
        setupPlayType();
        attachFragment();
    }

    private void setupPlayType() {
        if (ShortVideoContext.activityInfo != null) {
            if (!TextUtils.isEmpty(ShortVideoContext.activityInfo.playType)) {
                // Configured ";"-separated play types, with a three-entry default. Example:
                // playType "test1" matches the second default entry, which sets taowaPlay and
                // creates a VideoChild whose mediaId is the current video id.
                String s = new OrangeConfig2().getConfig("hiv_android", "taowaPlayTypes", "taowa;test1;test2");
                String[] taowaPlayTypesList = null;
                if (!TextUtils.isEmpty(s)) {
                    taowaPlayTypesList = s.split(";");
                }
                // Reset first, so an ActivityInfo reused from an earlier launch does not keep a
                // stale true.
                ShortVideoContext.activityInfo.taowaPlay = false;
                if (taowaPlayTypesList != null) {
                    for (String playType : taowaPlayTypesList) {
                        if (!TextUtils.isEmpty(playType) && playType.equals(ShortVideoContext.activityInfo.playType)) {
                            ShortVideoContext.activityInfo.taowaPlay = true;
                            ShortVideoContext.activityInfo.videoChild = new ShortVideoView.VideoChild();
                            ShortVideoContext.activityInfo.videoChild.mediaId = String.valueOf(ShortVideoContext.videoId);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        if (wrapWeex) {
            super.onPause();
        } else {
            if (fragment != null) {
                // On the native path the fragment records its page tracking before the activity
                // pauses.
                fragment.trackPage();
            }
            super.onPause();
        }
    }

    private void attachFragment() {
        // The layout is set before the transaction because replace targets R.id.fragment_content
        // inside it. An exception during the commit is swallowed and leaves that container empty.
        setContentView(R.layout.ict_shortvideo_activity_layout);
        fragment = ShortVideoFragment.getInstance();
        try {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.fragment_content, fragment);
            transaction.commit();
        } catch (Exception e) {
        }

    }

    private void initSessionFromIntent(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                try {
                    // A missing or non-numeric id makes parseLong throw, and the catch maps that
                    // to -1. An explicit id of -1 is treated the same way below.
                    ShortVideoContext.videoId = Long.parseLong(uri.getQueryParameter("id"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ShortVideoContext.videoId = -1;
                }

                if (ShortVideoContext.videoId == -1) {
                    Toast.makeText(this, "未传入VideoId", Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                // An existing static ActivityInfo is reused rather than replaced, but its
                // FragmentManager is always pointed at this activity's before the intent is
                // parsed.
                if (ShortVideoContext.activityInfo == null) {
                    ShortVideoContext.activityInfo = new ActivityInfo();
                }
                ShortVideoContext.activityInfo.fragmentManager = getSupportFragmentManager();
                ShortVideoContext.activityInfo.parseIntent(intent);

                // Called after parseIntent so the saved tracking fields reflect the parsed values.
                TrackUtils.saveTrackFields(ShortVideoContext.activityInfo);

                // Source is required. The warning toast appears only when BarrageConfig allows it,
                // but the activity finishes either way.
                if (TextUtils.isEmpty(ShortVideoContext.activityInfo.source)) {
                    if (BarrageConfig.shouldWarnSource(this)) {
                        Toast.makeText(this, "未传入Source！", Toast.LENGTH_LONG).show();
                    }
                    finish();
                    return;
                }
            } else {
                // A non-null intent without a Uri finishes the activity; a null intent leaves
                // everything untouched.
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (wrapWeex) {
            return super.onKeyDown(keyCode, event);
        } else {
            // On the native path, Back in landscape rotates to portrait and consumes the event. A
            // second Back, now in portrait, reaches super.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && getRequestedOrientation() == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return true;
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initFullscreenView() {
        fullscreenContainer = (FrameLayout) View.inflate(this, R.layout.ict_fullscreen_main, null);
        this.setContentView(fullscreenContainer);
    }

    private void renderWeex() {
        weexInstance = new WXSDKInstance(this);
        weexInstance.registerRenderListener(this);
        // Both maps stay empty, so the data passed to Weex is the JSON text of an empty map.
        Map<String, Object> options = new HashMap<>();
        Map<String, Object> data = new HashMap<>();
        String dataStr = JSON.toJSONString(data);

        Uri uri = getIntent().getData();

        if (uri == null) {
            return;
        }
        // The page address comes from remote config with a built-in default. An empty value
        // returns before any rendering starts, as does a null Uri above.
        String weexUrl = configProvider.getConfig("hiv_android", "fullscreen_weex_url", "http://market.shop.example/app/source-app/video-fullpage/pages/index?wh_weex=true");

        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }

        // 把原始参数重新编码后拼接到 Weex 页面地址上
        final StringBuilder url = new StringBuilder(weexUrl);
        Set<String> set = uri.getQueryParameterNames();
        if (set != null && set.size() > 0) {
            for (String s : set) {
                String k = s;
                String v = uri.getQueryParameter(s);
                // Every pair starts with "&" and is appended to the configured address as it
                // stands; the default address already carries a query. Example: id=12 and source=a
                // b add "&id=12&source=a%20b".
                url.append("&");
                url.append(Uri.encode(k));
                url.append("=");
                url.append(Uri.encode(v));
            }
        }
        // Rendering is asynchronous, and results come back through the listener callbacks below.
        weexInstance.a("interactive_fullscreen", url.toString(), options, dataStr, WXRenderStrategy.APPEND_ASYNC);
    }


    /**
     * The success, refresh and exception callbacks take no action. The container receives content
     * only through onViewCreated.
     */
    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // fullscreenContainer was set by initFullscreenView right after rendering started.
        fullscreenContainer.addView(view);
    }
}
