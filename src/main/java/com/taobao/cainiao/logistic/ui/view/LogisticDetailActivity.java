/*
 * Hosts the logistics detail page: it builds the page layout, starts a presenter that loads the
 * data, and shows that presenter's results as a content fragment, a loading overlay or a "not
 * found" view. The presenter calls back through the view interface methods
 * (replaceContentFragment, showLoading, updateNotFound, markNeedRefresh), while the activity
 * lazily inflates each ViewStub the first time it is needed. Lifecycle events are sent to an
 * optional lifecycle service and to per-activity callbacks. Touch events go to a listener
 * registered for whichever fragment currently fills the content container.
 */
package com.taobao.cainiao.logistic.ui.view;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.taobao.cainiao.logistic.ui.view.component.LogisticActionBar;
import com.taobao.cainiao.logistic.ui.view.entity.LogisticDetailEntryParams;
import com.taobao.cainiao.logistic.ui.view.presenter.LogisticDetailActivityPresenter;
import com.taobao.cainiao.logistic.util.ClipboardUtil;
import com.taobao.milavan.service.MilavanAdService;
import com.taobao.cainiao.service.MilavanLifecycleService;
import com.taobao.cainiao.service.MilavanPageListener;
import com.taobao.cainiao.util.DensityUtil2;
import com.taobao.cainiao.util.ScreenUtil;
import com.taobao.cainiao.util.ToastUtil;
import com.taobao.cainiao.util.ViewStubUtil;
import com.taobao.htao.android.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tb.ActivityCallback;
import tb.ActivityCallbackVisitor;
import tb.BusinessService;
import tb.GuoguoBusinessService;
import tb.ComponentRegistry;
import tb.ListenerManager;
import tb.LoadingConfig;
import tb.LogisticItemTypeManager;
import tb.NavigationHelper;
import tb.ServiceManager;
import tb.TouchEventListener;
import tb.UtTracker;

/**
 * Serves as the view side for LogisticDetailActivityPresenter; the presenter is handed this
 * instance and drives the UI through the LogisticDetailView2 methods.
 */
public class LogisticDetailActivity extends FragmentActivity implements LogisticDetailView2, MilavanPageListener {

    /*页面基本布局*/
    private LogisticActionBar actionBar;
    /**
     * Each stub is inflated at most once; a null actionBar, notFoundLayout or loadingLayout is the
     * only sign that the matching stub has not been inflated yet.
     */
    private ViewStub actionBarStub, notFoundStub, loadingStub;
    private FrameLayout contentLayout;
    private ViewGroup notFoundLayout, loadingLayout;
    private LoadingConfig loadingConfig;
    /**
     * Holds the fragment last passed to replaceContentFragment; findContentFragment treats a
     * fragment found in the container as stale when this is null.
     */
    private Fragment contentFragment;

    /*每个Fragment的touchEvent监听器*/
    private Map<Fragment, TouchEventListener> touchListeners;

    /*Activity回调*/
    private Map<Activity, List<ActivityCallback>> activityCallbacks = new HashMap<>();

    /*记录是否需要刷新数据*/
    private boolean needRefresh = false;

    /**
     * Created in onCreate before any view callback can fire, so later methods dereference it
     * without null checks.
     */
    private LogisticDetailActivityPresenter presenter;
    /**
     * Stays null when no ad service is registered; onCreate and onBackPressed both check for that.
     */
    private MilavanAdService navService;
    /*生命周期派发*/
    private MilavanLifecycleService lifecycleService = (MilavanLifecycleService) ServiceManager.getInstance()
            .getService(MilavanLifecycleService.class.getName());

    static {
        // Runs once when the class is loaded; the reflective init call must succeed, because any
        // exception becomes a RuntimeException and makes class initialization fail.
        ComponentRegistry.register(1049769008);
        ComponentRegistry.register(1030228380);
        ComponentRegistry.register(-37642193);
        try {
            Class<?> clazz = Class.forName("com.milavan.logistic.LogisticManager");
            Method method = clazz.getMethod("init");
            method.invoke(null);
        } catch (Exception e) {
            throw new RuntimeException("You must implement the method to " +
                    "inject the necessary ability");
        }

    }

    /**
     * 首次启动
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null means the framework restores no saved fragments or view state; the real
        // bundle only reaches the presenter through initPresenter.
        super.onCreate(null);
        LogisticItemTypeManager.getInstance().attach(this);
        loadingConfig = (LoadingConfig) ListenerManager.getInstance().getListener(LoadingConfig.class.getName());
        // Lifecycle listeners are told about creation before the layout exists, with no saved
        // state.
        dispatchCreate(null);
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        // Must come before initViews, because initViews looks up stubs inside this layout.
        setContentView(R.layout.logistic_detail_activity);
        // The presenter has to exist before loadPageData, which calls straight into it.
        initPresenter(savedInstanceState);
        initViews();
        navService = (MilavanAdService) ServiceManager.getInstance().getService(MilavanAdService.class.getName());
        if (navService != null) {
            navService.init(getApplicationContext());
        }
        loadPageData();
        dispatchActivityCallbacks(new ActivityCallbackVisitor() {
            @Override
            public void visit(Activity activity, ActivityCallback callback) {
            }
        });

    }

    /**
     * 初始化Presenter
     */
    private void initPresenter(Bundle savedInstanceState) {
        presenter = new LogisticDetailActivityPresenter(this);
        // The incoming bundle, which may be null on a first launch, is given to the presenter to
        // read its saved parameters.
        presenter.onSaveInstance(savedInstanceState);
        ScreenUtil.reset();
    }

    private void dispatchCreate(Bundle savedInstanceState) {
        if (lifecycleService != null) {
            lifecycleService.onCreate(this, savedInstanceState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tracking errors are swallowed so that the refresh steps below still run on every resume.
        try {
            UtTracker.updatePageName(this, "Page_CNMailDetail");
            UtTracker.updateSpm(this, "a2141.7631787");
            UtTracker.pageAppear(this, "Page_CNMailDetail");
            if (presenter != null) {
                presenter.exposeComeFrom();
            }
        } catch (Exception e) {
        }
        // The flag is cleared before refreshing, so one markNeedRefresh call causes exactly one
        // reload on the next resume.
        if (needRefresh) {
            needRefresh = false;
            refreshLogisticDetail();
        }
        // Only content fragments that implement LogisticDetailView are asked to refresh; other
        // fragment types are left alone.
        if (contentFragment != null && contentFragment instanceof LogisticDetailView) {
            LogisticDetailView view = (LogisticDetailView) contentFragment;
            view.refreshPage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        UtTracker.pageDisappear(this);
        // Turns the skeleton off while the page is hidden; showLoading turns it on again later
        // unless the config has it locked.
        if (loadingConfig != null) {
            loadingConfig.setSkeletonEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void markNeedRefresh() {
        needRefresh = true;
    }

    private void loadPageData() {
        presenter.loadPageData();
    }

    /**
     * 初始化每个控件
     */
    private void initViews() {
        actionBarStub = (ViewStub) findViewById(R.id.logistic_actionbar_viewstub);
        notFoundStub = (ViewStub) findViewById(R.id.layout_not_found_viewstub);
        loadingStub = (ViewStub) findViewById(R.id.layout_loading_viewstub);
        contentLayout = findViewById(R.id.logistic_detail_activity_content);
        ViewStubUtil.prepare(actionBarStub);
    }

    public LogisticActionBar getLogisticActionBar() {
        return actionBar;
    }

    /**
     * Making a ViewStub visible inflates it in place, so the action bar can be found by its own id
     * only after this call; later calls do nothing.
     */
    public void ensureActionBar() {
        if (actionBar == null) {
            actionBarStub.setVisibility(View.VISIBLE);
            actionBar = findViewById(R.id.logistic_actionbar);
        }
    }

    /*用来设置loading框是否可见的*/
    private void setLoadingVisible(final boolean visible, final int delay) {
        // Inflates the loading overlay on first use; loadingConfig must be non-null here, since
        // its icon resource is read without a check.
        if (loadingLayout == null) {
            loadingLayout = (ViewGroup) loadingStub.inflate().findViewById(R.id.layout_logistic_loading);
            ImageView skeletonImage = loadingLayout.findViewById(R.id.skeleton_loading_icon);
            if (loadingConfig.getLoadingIconRes() != 0) {
                skeletonImage.setImageResource(loadingConfig.getLoadingIconRes() != 0 ? loadingConfig.getLoadingIconRes() : R.drawable.logistic_detail_loading_view_icon);
            }
        }

        // A negative delay only inflates the overlay and leaves its visibility as it is; zero
        // applies the change at once; for example, a delay of 300 hides or shows it 300 ms later
        // on the UI thread.
        if (delay < 0) {
            return;
        }
        if (delay == 0) {
            loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        } else {
            loadingLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadingLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }, delay);
        }
    }

    /**
     * The exposure event is sent only when the stub is first inflated, so it counts once per
     * activity, however many times the view is refilled.
     */
    public void showNotFound(final String mailNo, String mailText, String officalText, String url, String bizExtra) {
        if (notFoundLayout == null) {
            notFoundStub.setVisibility(View.VISIBLE);
            notFoundLayout = findViewById(R.id.layout_logistic_not_found);
            UtTracker.commitExposure("Page_CNMailDetail", "detail_empty_view_show");
        }
        fillNotFoundView(mailNo, mailText, officalText, url, bizExtra);
    }

    private void fillNotFoundView(final String mailno, String mailText, String officalText, String url, String bizExtra) {
        // The not-found view takes the place of the content container, so the container is hidden
        // on every path, including the web-page path.
        contentLayout.setVisibility(View.GONE);
        /*如果提供了三方的H5链接，就使用webview渲染数据*/
        if (!TextUtils.isEmpty(url)) {
            // Walks backwards because removeView shifts the indexes of later children; any WebView
            // from an earlier call is removed and destroyed, so only one remains.
            for (int i = notFoundLayout.getChildCount() - 1; i >= 0; i--) {
                View child = notFoundLayout.getChildAt(i);
                if (child instanceof WebView) {
                    notFoundLayout.removeView(child);
                    ((WebView) child).destroy();
                }
            }
            WebView webView = new WebView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            notFoundLayout.addView(webView, params);
            WebSettings webSettings = webView.getSettings();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            webSettings.setJavaScriptEnabled(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDisplayZoomControls(false);//是否显示缩放控件
            webSettings.setBuiltInZoomControls(false);//是否支持缩放
            webSettings.setTextZoom(100);
            //密码
            webSettings.setSavePassword(false);

            webView.loadUrl(url);
            UtTracker.commitEvent("Page_CNMailDetail", "detail_empty_view_thirdH5Page");
            // When a web page is given, the native empty-state texts, links and extra view below
            // are never filled in.
            return;
        }

        ViewGroup moreQuestion = notFoundLayout.findViewById(R.id.empty_view_more_question);
        moreQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.getInstance().navigate(LogisticDetailActivity.this, "https://page.logistics.example/ch/ld_detail_list_null_info/index.html");
                UtTracker.commitEvent("Page_CNMailDetail", "detail_empty_view_questionViewClick");
            }
        });

        TextView mailNoView = notFoundLayout.findViewById(R.id.empty_view_mailno);
        // Builds the label from the optional prefix: mailText "单号" with mailno "123" gives
        // "单号：123", while an empty mailText gives the default "物流单号：123".
        if (!TextUtils.isEmpty(mailno)) {
            mailNoView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mailText)) {
                mailText = mailText + "：" + mailno;
            } else {
                mailText = "物流单号：" + mailno;
            }
            mailNoView.setText(mailText);
            mailNoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Copies only the raw number, not the label built above; clipboard or
                        // toast errors are logged so that a tap never crashes the page.
                        ClipboardUtil.copy(LogisticDetailActivity.this, mailno);
                        ToastUtil.show(LogisticDetailActivity.this, LogisticDetailActivity.this.getResources().getString(R.string.logistic_detail_copy_success));
                    } catch (Exception e) {
                        Log.e("LogisticCopy", "clipboard error");
                    }
                }
            });
        } else {
            mailNoView.setVisibility(View.GONE);
        }

        TextView officalMailLink = notFoundLayout.findViewById(R.id.empty_view_goto_official);
        if (!TextUtils.isEmpty(officalText)) {
            officalMailLink.setVisibility(View.VISIBLE);
            officalMailLink.setText("如有需要，可自行前往" + officalText + "官网查询");
        } else {
            officalMailLink.setVisibility(View.GONE);
        }

        // Writes bizExtra into the presenter's own entry-params object before the business service
        // builds its extra view from it.
        if (getBusinessService() != null) {
            LogisticDetailEntryParams param = presenter.getLogisticDetailEntryParam();
            param.bizExtra = bizExtra;
            View view = getBusinessService().createExtraView(this, param);
            LinearLayout adLayout = notFoundLayout.findViewById(R.id.empty_view_extra_layout);
            // Clears any view added by an earlier call, so repeated fills keep a single extra
            // view.
            adLayout.removeAllViews();
            adLayout.addView(view);
            // The cast holds because LinearLayout.addView gives a child that has no params
            // LinearLayout.LayoutParams, which extend MarginLayoutParams; the margins are changed
            // on that same object.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            layoutParams.topMargin = DensityUtil2.dp2px(LogisticDetailActivity.this, 80.0F);
            layoutParams.bottomMargin = DensityUtil2.dp2px(LogisticDetailActivity.this, 20.0F);
        }
    }

    @Override
    public void replaceContentFragment(Fragment fragment) {
        // commitAllowingStateLoss allows the presenter to swap fragments even after the activity
        // state has been saved, for example when a network result arrives late.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.logistic_detail_activity_content, fragment);
        transaction.commitAllowingStateLoss();
        this.contentFragment = fragment;
    }

    @Override
    public void onBackPressed() {
        // The activity is finished first, and the ad service is then told about the back
        // navigation.
        finish();
        if (navService != null) {
            navService.onBack();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tears down in this order: lifecycle service, the shared listener registry (which also
        // removes loadingConfig's source), screen metrics, and finally the onDestroy of each
        // registered callback.
        dispatchDestroy();
        ListenerManager.getInstance().clear();
        ScreenUtil.reset();
        dispatchActivityCallbacks(new ActivityCallbackVisitor() {
            @Override
            public void visit(Activity activity, ActivityCallback callback) {
                callback.onDestroy(activity);
            }
        });
    }

    private void dispatchDestroy() {
        if (lifecycleService != null) {
            lifecycleService.onDestroy(this);
        }
    }

    public void setSkeletonEnabled(boolean isSkeleton) {
        if (loadingConfig != null) {
            loadingConfig.setSkeletonEnabled(isSkeleton);
        }
    }

    @Override
    public void showLoading(boolean visible) {
        // A locked skeleton setting is left unchanged; otherwise the skeleton follows the loading
        // state, and the overlay switches immediately.
        if (!loadingConfig.isSkeletonLocked()) {
            setSkeletonEnabled(visible);
        }

        showLoadingWithDelay(visible, 0);
    }

    public void showLoadingWithDelay(boolean visible, int delay) {
        if (!loadingConfig.isSkeletonLocked()) {
            setSkeletonEnabled(visible);
        }
        setLoadingVisible(visible, delay);
    }

    @Override
    public void updateNotFound(boolean show, String mailNo, String mailText, String officalText, String url, String bizExtra) {
        // Showing inflates the action bar and the not-found view and fills them; hiding a view
        // that was never inflated does nothing.
        if (show) {
            ensureActionBar();
            showNotFound(mailNo, mailText, officalText, url, bizExtra);
        }
        if (notFoundLayout != null) {
            notFoundLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 刷新数据
     */
    @Override
    public void refreshLogisticDetail() {
        // Without valid entry parameters nothing is requested, and only a short failure toast is
        // shown.
        if (!presenter.isParamValid()) {
            Toast.makeText(this, "刷新失败", Toast.LENGTH_SHORT).show();
            return;
        }
        presenter.getOrderLogisticDetailByOrderId();
    }

    /**
     * Callbacks are kept in a list per activity, in the order they were added; the same callback
     * added twice is invoked twice.
     */
    public void addActivityCallback(Activity activity, ActivityCallback callback) {
        if (activity == null || callback == null) {
            return;
        }

        List<ActivityCallback> callbackList = null;
        if (activityCallbacks.containsKey(activity)) {
            callbackList = activityCallbacks.get(activity);
        }

        if (callbackList == null) {
            callbackList = new ArrayList<>();
        }
        callbackList.add(callback);
        activityCallbacks.put(activity, callbackList);
    }

    private void dispatchActivityCallbacks(ActivityCallbackVisitor visitor) {
        // Only callbacks registered under this activity are run; lists stored under other
        // activities are never visited from here.
        if (!activityCallbacks.containsKey(this)) {
            return;
        }
        List<ActivityCallback> callbackList = activityCallbacks.get(this);
        if (callbackList == null || callbackList.size() == 0) {
            return;
        }

        for (ActivityCallback callback : callbackList) {
            if (callback != null && visitor != null) {
                visitor.visit(this, callback);
            }
        }
    }

    /**
     * The map is created on first use; registering the same fragment again replaces its earlier
     * listener.
     */
    public void putFragmentListener(Fragment fragment, TouchEventListener listener) {
        if (touchListeners == null) {
            touchListeners = new HashMap<>();
        }
        touchListeners.put(fragment, listener);
    }

    @Override
    public Fragment findContentFragment() {
        // A fragment found in the container that was not placed through replaceContentFragment in
        // this instance is removed, and null is returned for it.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.logistic_detail_activity_content);
        if (contentFragment == null && fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
            fragment = null;
        }
        return fragment;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener for the current content fragment sees each event before normal dispatch;
        // its result is ignored, and the event always continues to super.
        Fragment fragment = findContentFragment();
        if (fragment == null) {
            return super.dispatchTouchEvent(ev);
        }

        if (touchListeners != null) {
            for (Map.Entry<Fragment, TouchEventListener> entry : touchListeners.entrySet()) {
                if (fragment == entry.getKey()) {
                    entry.getValue().onTouchEvent(ev);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /*查询loading配置的页面状态，但始终返回0*/
    @Override
    public int getPageState() {
        if (loadingConfig != null) {
            loadingConfig.getPageState();
        }
        return 0;
    }

    public GuoguoBusinessService getBusinessService() {
        // Comes from the presenter on every call and may be null, which fillNotFoundView checks
        // before building the extra view.
        return presenter.getGuoguoBusinessService();
    }

    public LogisticDetailActivityPresenter getPresenter() {
        return presenter;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
