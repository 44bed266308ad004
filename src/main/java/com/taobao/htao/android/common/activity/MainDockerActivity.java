package com.taobao.htao.android.common.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.taffy.bus.annotation.Subscribe;
import com.alibaba.taffy.core.StandardCharsets;
import com.alibaba.taffy.core.config.Environment;
import com.alibaba.taffy.core.login.TLoginManager;
import com.alibaba.taffy.core.util.TLog;
import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.core.util.net.URLEncodedUtil;
import com.alibaba.taffy.mvc.TAppCompatActivity;
import com.alibaba.taffy.mvc.TApplication;
import com.alibaba.taffy.mvc.TFragment;
import com.alibaba.taffy.mvc.annotation.Page;
import com.alibaba.taffy.mvc.inject.annotation.ContentView;
import com.alibaba.taffy.mvc.router.dispatcher.DefaultDispatcher;
import com.alibaba.taffy.mvc.router.dispatcher.WebPageDispatcher;
import com.alibaba.taffy.mvc.web.TWebPageContainer;
import com.taobao.agoo.TaobaoRegister;
import com.taobao.htao.android.common.webview.WebPageJsBridgePlugin;
import com.taobao.htao.android.common.R;
import com.taobao.htao.android.common.UserConfig;
import com.taobao.htao.android.common.bussiness.update.UpdateService;
import com.taobao.htao.android.common.constant.ActionConstant;
import com.taobao.htao.android.common.event.ForwardEvent;
import com.taobao.htao.android.common.event.PageBackwardEvent;
import com.taobao.htao.android.common.handler.AliPayWebPageFilter;
import com.taobao.htao.android.common.handler.CartWebPageFilter;
import com.taobao.htao.android.common.handler.DetailPageFilter;
import com.taobao.htao.android.common.handler.HomeWebPageFilter;
import com.taobao.htao.android.common.handler.LoginWebPageFilter;
import com.taobao.htao.android.common.handler.LogisticsOrderWebPageFilter;
import com.taobao.htao.android.common.handler.LogisticsWebPageFilter;
import com.taobao.htao.android.common.handler.SearchWebPageFilter;
import com.taobao.htao.android.common.handler.TradeWebPageFilter;
import com.taobao.htao.android.common.handler.WangxinPageFilter;
import com.taobao.htao.android.common.monitor.RuntimeStatUtil;
import com.taobao.htao.android.common.poplayer.TBPopLayer;
import com.taobao.htao.android.common.router.ActivityDispatcher;
import com.taobao.htao.android.common.router.PermissionManager;
import com.taobao.htao.android.common.router.RouterAdapter;
import com.taobao.htao.android.common.router.RuleParser;
import com.taobao.htao.android.common.router.SchemaDispatcher;
import com.taobao.htao.android.common.utils.AppCommentController;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.htao.android.common.utils.JSONUtils;
import com.taobao.htao.android.common.utils.PreferenceAdapter;
import com.taobao.htao.android.common.webview.WebPageFragment;
import com.ut.mini.UTAnalytics;

/**
 * The app's host activity. onCreate sets up the pop layer, runtime tracking, the fragment router
 * (dispatchers, login and permission managers, route rules) and the web page filters, then routes
 * the launching intent to a page and starts a background update check. Each intent, whether at
 * launch or through onNewIntent, is mapped by its action to a page URL: a view or export route, a
 * push URL, a push function message chosen by type, or else welcome or home. Global bus events
 * move forward or back, and permission and activity results are passed back to the fragment
 * manager.
 */
@ContentView(tag = "common_activity_main_docker")
public class MainDockerActivity extends TAppCompatActivity implements TWebPageContainer {

    private static final String TAG = "MainDockerActivity";

    /**
     * Created in onCreate; onActivityResult reads its current fragment, so it must not run before
     * onCreate.
     */
    DefaultDispatcher routerDispatcher;

    /**
     * Stays false in this class, so onShowPage always shifts dock indexes of 2 and above down by
     * one.
     */
    private boolean isPromotionAtmosphere = false;

    /**
     * Set only after onPause stops tracking, so onResume restarts tracking after a pause but not
     * on the first resume after onCreate, which already started it.
     */
    private boolean isTrackStopped = false;

    private void initPopLayer() {
        TLog.i(TAG, "ConfigUtil " + "onCreate");
        poplayer = new TBPopLayer();
        poplayer.setup(TApplication.instance());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initPopLayer();

        // Paired with stopTrack in onPause and the restart in onResume.
        RuntimeStatUtil.getInstance().startTrack();

        // UT Channel
        UTAnalytics.getInstance().setChannel(Environment.getInstance().getChannelName());

        overridePendingTransition(R.anim.navigtor_right_in, R.anim.navigtor_left_out);

        routerDispatcher = new DefaultDispatcher(this);
        // At most 10 fragments are kept on the back stack and 5 in the cache.
        routerDispatcher.setMaxStackSize(10);
        routerDispatcher.setMaxCacheSize(5);
        routerDispatcher.setContainerId(R.id.container);
        routerDispatcher.setTransition(R.anim.navigtor_right_in, R.anim.navigtor_left_out, R.anim.navigtor_left_in,
                R.anim.navigtor_right_out);

        WebPageDispatcher webPageDispatcher = new WebPageDispatcher(this);

        final TLoginManager loginManager = getTApplication().getLoginManager();
        // Registering fragmentManager as a login listener lets the router react to login changes,
        // and the same manager is handed to it for login-gated routes.
        loginManager.addListener(fragmentManager);
        fragmentManager.setLoginManager(loginManager);
        fragmentManager.setPermissionManager(new PermissionManager(this));
        fragmentManager.setRuleList(RuleParser.parseRouterRuleList());
        fragmentManager.addDispatcher(routerDispatcher);
        fragmentManager.addDispatcher(webPageDispatcher);
        fragmentManager.addDispatcher(new SchemaDispatcher(this));
        fragmentManager.addDispatcher(new ActivityDispatcher(this));

        webPageManager.setWebPageContainer(this);
        webPageManager.setLoginManager(getTApplication().getLoginManager());


        webPageManager.addFilter(new LoginWebPageFilter());
        webPageManager.addFilter(new HomeWebPageFilter());
        webPageManager.addFilter(new AliPayWebPageFilter());
        webPageManager.addFilter(new CartWebPageFilter());
        webPageManager.addFilter(new LogisticsWebPageFilter());
        webPageManager.addFilter(new SearchWebPageFilter());
        webPageManager.addFilter(new TradeWebPageFilter());
        webPageManager.addFilter(new DetailPageFilter());
        webPageManager.addFilter(new WangxinPageFilter());
        webPageManager.addFilter(new LogisticsOrderWebPageFilter());

        // The JS bridge plugin is registered under the name "TAF", and onDestroy unregisters that
        // same name.
        WVPluginManager.registerPlugin("TAF", WebPageJsBridgePlugin.class);

        quitFullScreen();

        // jumpToFragment reads getIntent(), which at this point is the launching intent.
        jumpToFragment();

        // 检查更新

        checkUpdate();


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent is required because jumpToFragment reads getIntent();
        // without this it would route the old launch intent again.
        this.setIntent(intent);

        String action = intent.getAction();
        Uri data = intent.getData();
        // A new intent is routed only when it has both an action and a data URI. A push function
        // message without data is therefore ignored here, though it is handled at launch.
        if (StringUtil.isNotBlank(action) && data != null) {
            jumpToFragment();
        }

    }

    private TBPopLayer poplayer;

    private void jumpToFragment() {
        Intent intent = getIntent();

        // The push-click report runs for every intent. Any failure, including missing extras, is
        // only logged, and routing continues.
        try{
            String taskID = intent.getStringExtra("task_id");
            String msgID = intent.getStringExtra("id");
            TLog.i(TAG, "jumpToFragment push message " + taskID + " msgId " + msgID);
            TaobaoRegister.clickMessage(MainDockerActivity.this, msgID, taskID);
        }catch (Exception e){
            TLog.e(TAG, "jumpToFragment failed:", e);
        }

        String action = intent.getAction();

        Uri data = intent.getData();

        // For a VIEW or EXPORT_ROUTE intent with a URI, home is pushed first unless the
        // display_home extra is false, then the URI itself is forwarded.
        if (data != null && (StringUtil.equals(Intent.ACTION_VIEW, action) || StringUtil.equals(ActionConstant.EXPORT_ROUTE, action))) {
            boolean showHome = intent.getBooleanExtra("display_home", true);
            if (showHome) {
                fragmentManager.forward("htao://home");
            }
            RouterAdapter.forward(data.toString());

        } else if (data != null && StringUtil.equals("com.android.htao.action.push.url", action)) {
            String url = data.toString();
            Bundle bundle = new Bundle();
            bundle.putBoolean("com.android.htao.action.backhome", true);
            bundle.putString("url", url);
            bundle.putBoolean("is_show_toolbar", true);
            bundle.putBoolean("is_sow_loading", true);
            fragmentManager.forward("htao://web", bundle);

        } else if (StringUtil.equals("com.android.htao.action.push.func.msg", action)) {
            String extraStr = intent.getStringExtra("key_push_msg_extra");

            TLog.i(TAG, "jumpToFragment push msg type " + intent.getType() + " extra " + extraStr);

            // Switching on a null String throws NullPointerException, so push function intents
            // must carry a type.
            switch (intent.getType()) {
                // If orderId is present it opens the logistics detail for that order; Long.valueOf
                // throws on a non-numeric id. If orderId is empty it opens the order list, and a
                // null extra does nothing.
                case "100002":
                    if (extraStr != null ){
                        String orderId = JSONUtils.parseObject(extraStr).getString("orderId");
                        if (StringUtil.isNotEmpty(orderId)) {
                            Bundle args = new Bundle();
                            args.putLong("key_logistic_detail_trade_id", Long.valueOf(orderId));
                            getTFragmentManager().forward("htao://logistics/order/detail", args);
                        } else {
                            getTFragmentManager().forward("htao://logistics/order/list");
                        }
                    }
                    break;
                case "101000":
                    if (extraStr != null) {
                        // The session_nick value arrives URL-encoded and is decoded as UTF-8
                        // before being passed as nick.
                        String sessionNick = URLEncodedUtil.decode(JSONUtils.parseObject(extraStr).getString("session_nick"),
                                StandardCharsets.UTF_8.name());
                        Bundle bundle = new Bundle();
                        bundle.putString("nick", sessionNick);
                        RouterAdapter.forward("htao://wangxin", bundle);
                    }
                    break;
                case "102001":
                    if (extraStr != null) {
                        // The url from the extra is forwarded unchanged to the router.
                        String url = JSONUtils.parseObject(extraStr).getString("url");
                        RouterAdapter.forward(url);
                    }
                    break;
                // These types, and any unknown type, do nothing.
                case "100001":
                case "100003":
                case "100004":
                default:
                    break;
            }

        } else {

            // Default launch path. is_show_home_guide defaults to true, so the welcome page
            // appears until that preference is set false, or whenever the app is a landing page or
            // a guide is forced. For example: preference false, not a landing page, not forced,
            // and home opens.
            boolean isShowGuide = PreferenceAdapter.getBoolean(new UserConfig(this).getPreferenceEditor(), "is_show_home_guide", true);

            if ((ConfigUtil.getInstance().isLandingPage() || isShowGuide) || ConfigUtil.getInstance().isNeedForceShowGuide()) {
                fragmentManager.forward("htao://welcome");
            } else {
                fragmentManager.forward("htao://home");
            }

        }
    }

    /**
     * 退出全屏并取消无限制布局
     */
    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // ANDing with the inverted flag clears only the FLAG_FULLSCREEN bit and keeps all other
        // window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        Log.d(TAG, "check app new version");

        // The update check runs on a background thread so network or disk work does not block
        // onCreate.
        AsyncTask<Void, Void, Void> updateTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                UpdateService service = new UpdateService(MainDockerActivity.this);
                service.update(false);
                return null;
            }
        };
        updateTask.execute();
    }

    @Override
    protected void onDestroy() {
        // The finally block makes super.onDestroy run even if unregistering the plugin throws.
        try {
            WVPluginManager.unregisterPlugin("TAF");
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public boolean beforeFinish() {
        // On exit, a long toast is shown and the rating dialog is offered before returning true.
        Toast.makeText(this, R.string.global_tooltip_app_exit, Toast.LENGTH_LONG).show();

        // 点击退出有弹窗就显示
        AppCommentController.getInstace().showAppEvalDialog(this);

        return true;
    }

    @Subscribe(group = "global")
    public void onForwardEvent(ForwardEvent forwardEvent) {
        String url = forwardEvent.getUrl();
        // Events with a null or empty URL are dropped; the event's bundle is passed along as it
        // is, possibly null.
        if (StringUtil.isNotEmpty(url)) {
            Bundle bundle = forwardEvent.getData();

            fragmentManager.forward(url, bundle);
        }

    }

    @Subscribe(group = "global")
    public void onBackwardEvent(PageBackwardEvent e) {
        getTFragmentManager().backward();
    }

    @Override
    public String getRouterRule(String s) {
        // Every URL is mapped to the generic web page rule, whatever the argument.
        return "htao://web";
    }

    @Override
    public void onShowPage(final TFragment fragment) {
        super.onShowPage(fragment);

        if (fragment != null) {

            // The Page annotation on the fragment class gives its dock index, and -1 means the
            // page has no dock tab.
            Page page = fragment.getClass().getAnnotation(Page.class);

            if (null != page) {
                int dockIndex = page.dockIndex();

                if (-1 == dockIndex) {
                    return;
                }

                // Without the promotion atmosphere the dock has one fewer tab before index 2, so
                // for example index 3 becomes 2.
                if (!isPromotionAtmosphere && dockIndex >= 2) {
                    dockIndex--;
                }


            }
        }


    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isTrackStopped) {
            RuntimeStatUtil.getInstance().startTrack();
            isTrackStopped = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        RuntimeStatUtil.getInstance().stopTrack();
        isTrackStopped = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        fragmentManager.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for request codes 4001 to 4003 go only to the router's current fragment, and
        // only if it is a WebPageFragment.
        if (requestCode == 4001 || requestCode == 4003 || requestCode == 4002){
            final Fragment fragment = routerDispatcher.getCurrentTFragment();
            if(fragment!=null&&fragment instanceof WebPageFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);

        // On API 23 and later, every activity result is also reported as a special permission
        // result: 0 if the app may write system settings, otherwise -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean grated = false;
            if (Settings.System.canWrite(this)
) {
                grated = true;
            }

            fragmentManager.onRequestSpecialPermissionResult(requestCode, grated ? 0 : -1);
        }

    }

}
