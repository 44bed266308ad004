/*
 * Hosts the purchase page. onCreate records a start time and either returns early on a forced or
 * crash downgrade, leaving no presenter, or runs init. init creates a PurchasePresenter and then
 * configures view, listeners, strategy, event subscribers, error handler and plugins, building the
 * page last. Later lifecycle callbacks forward to the presenter when it exists and report page
 * appear and disappear. The IMonitor methods expose the creation time, a fixed page name and a
 * fixed threshold.
 */
package com.taobao.android.purchase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.ultron.vfw.debug.MarkTypeDebugSwitch;
import com.taobao.android.base.Versions;
import com.taobao.android.purchase.core.PurchasePresenter;
import com.taobao.android.purchase.core.event.base.PurchaseEventHandler;
import com.taobao.android.purchase.core.monitor.IMonitor;
import com.taobao.android.purchase.core.view.status.StatusManager;
import com.taobao.android.purchase.downgrade.DowngradeSubscriber;
import com.taobao.android.purchase.downgrade.UnDowngradeSubscriber;
import com.taobao.android.purchase.params.QueryKey;
import com.taobao.android.purchase.payment.event.LocationSubmitSubscriber;
import com.taobao.android.purchase.payment.event.SubmitSuccessSubscriber;
import com.taobao.android.purchase.setting.ApiUtils;
import com.taobao.android.purchase.setting.PurchaseDebugDialog;
import com.taobao.android.purchase.subscriber.TBOpenUrlSubscriber;
import com.taobao.android.purchase.theme.ThemeConfiguration;
import com.taobao.android.purchase.ui.status.ErrorHandler;
import com.taobao.android.purchase.utils.BizUtils;
import com.taobao.android.purchase.utils.DowngradeUtils;
import com.taobao.android.purchase.utils.FestivalUtils;
import com.taobao.android.purchase.utils.OrangeUtils;
import com.taobao.android.purchase.utils.PurchaseUTPage;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;
import com.taobao.htao.android.R;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.tao.purchase.network.QueryParamsMaker;
import com.taobao.tao.purchase.utils.ColorUtils;
import com.taobao.tao.util.SystemBarDecorator;
import com.ut.mini.UTAnalytics;

import java.util.Map;

public class TBPurchaseActivity extends AppCompatActivity implements IMonitor {
    /**
     * Wall-clock milliseconds at entry to onCreate; returned by getStartMonitorTime.
     */
    private long mOnCreateTime;

    private boolean mIsMonitorStart;

    /**
     * Stays null when onCreate returns before init.
     */
    private PurchasePresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before setTheme and super.onCreate, so the monitored time includes them.
        mOnCreateTime = System.currentTimeMillis();
        // The theme has to be set before super.onCreate so the window is built with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        UnifyLog.e("TBPurchaseActivity", "onCreate");
        // Automatic page tracking is skipped for this activity. onResume and onPause report appear
        // and disappear through PurchaseUTPage instead.
        UTAnalytics.getInstance().getDefaultTracker().skipPage(this);
        // On this path mPresenter stays null. onActivityResult, onResume and onDestroy check for
        // that.
        if (OrangeUtils.orangeForceToOldPurchase(TBPurchaseActivity.this) || DowngradeUtils.isCrashDownGrade(this)) {
            // The early return also skips initImmersive, alipayPreload and the PurchaseUTPage
            // reset.
            return;
        }
        init(savedInstanceState);
        initImmersive();
        alipayPreload();
        PurchaseUTPage.reset();
    }

    /**
     * The presenter is created first because every later step reads it. buildPurchasePage runs
     * only after subscribers, the error handler and plugins are in place.
     */
    protected void init(Bundle savedInstanceState) {
        mPresenter = new PurchasePresenter(this);
        initView();
        initListener();
        initStrategy();
        registerSubscribers();
        registerErrorHandler();
        initPlugin();
        mPresenter.buildPurchasePage();
    }

    private void initView() {
        // The content view must be set before initListener looks up btn_back, which comes from
        // this layout.
        mPresenter.setContentView(R.layout.activity_purchase);
        mPresenter.initView();
        //不要调换updateActionBar和initFestivalTheme的顺序
        FestivalUtils.updateActionBar(this);
        initFestivalTheme();
    }

    /**
     * Picks the status bar mode from the action bar text colour: the boolean overload is used when
     * that colour is dark, the no-argument one otherwise.
     */
    private void initImmersive() {
        SystemBarDecorator systemBarDecorator = new SystemBarDecorator(this);
        if (ColorUtils.isDarkColor(FestivalUtils.getActionBarTextColor(this))) {
            systemBarDecorator.enableImmersiveStatusBar(true);
        } else {
            systemBarDecorator.enableImmersiveStatusBar();
        }

    }

    private void initPlugin() {
        // Called with the application context rather than the activity.
        mPresenter.initExtPlugin(getApplicationContext(), "ext/purchase_ext_plugins.json");
    }

    private void initStrategy() {
        mPresenter.getViewManager().setRelatedStickyTags("addressRemind", "address");
        initEnvironment();
        // Built from this activity after initEnvironment has had its chance to set the mark type.
        mPresenter.setApiSetting(ApiUtils.prepareApiSetting(this));
    }

    private void initFestivalTheme() {
        ThemeConfiguration themeConfiguration = new ThemeConfiguration();
        mPresenter.getThemeManager().setThemeConfig(themeConfiguration);
    }


    private void initEnvironment() {
        // The mark type is changed only in debug builds; otherwise the presenter keeps its own
        // value.
        if (Versions.isDebug()) {
            mPresenter.setMarkType(MarkTypeDebugSwitch.getMarkType(this));
        }
    }


    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // Opens the debug dialog only in debug builds, and only while volume-down is held (repeat
        // count above 0). The event still goes to super, so default key handling continues.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN && event.getRepeatCount() > 0 && Versions.isDebug()) {
            PurchaseDebugDialog settingDialog = new PurchaseDebugDialog(this);
            settingDialog.show();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //增加UT统计点击后退按钮
                ProfileWrapper.commitClickBackButtonEvent();
            }
        });
    }

    private void registerErrorHandler() {
        StatusManager statusManager = mPresenter.getStatusManager();
        // The error handler gets a QueryKey built from the order parameters in the intent that
        // started this activity.
        QueryKey queryKey = new QueryKey(TBPurchaseActivity.this, QueryParamsMaker.makeBuildOrderParams(TBPurchaseActivity.this, getIntent()));
        statusManager.setErrorHandler(new ErrorHandler(queryKey));
    }


    /**
     * Subscribers are registered by event name. "submit" uses replaceSubscriber, so it swaps out
     * the handler already bound to that name instead of adding a second one.
     */
    private void registerSubscribers() {
        PurchaseEventHandler purchaseEventHandler = mPresenter.getPurchaseEventHandler();
        purchaseEventHandler.addSubscriber("submitSuccess", new SubmitSuccessSubscriber());
        purchaseEventHandler.replaceSubscriber("submit", new LocationSubmitSubscriber());
        purchaseEventHandler.addSubscriber("downgrade", new DowngradeSubscriber());
        purchaseEventHandler.addSubscriber("undowngrade", new UnDowngradeSubscriber());
        purchaseEventHandler.addSubscriber("openUrl", new TBOpenUrlSubscriber());
    }

    private void alipayPreload() {
        Intent intent = new Intent();
        intent.setAction("com.alipay.phonecashier.prepay");
        // setPackage limits the broadcast to receivers in that one package.
        intent.setPackage("com.taobao.taobao");
        sendBroadcast(intent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4321 with RESULT_OK sets result 10001 and finishes without consulting the
        // presenter. Every other result goes to the presenter, if one exists.
        if (requestCode == 4321 && resultCode == Activity.RESULT_OK) {
            setResult(10001);
            //从alipay页面返回（支付成功）直接关闭自己
            UnifyLog.e("TBPurchaseActivity", "onActivityResult", "alipay页面返回成功");
            finish();
        } else {
            if (mPresenter != null){
                mPresenter.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bizCodes stays null when there is no presenter or data manager, but pageAppear is still
        // called with it.
        Map<String, String> bizCodes = null;
        if (mPresenter != null && mPresenter.getDataManager() != null){
            bizCodes = BizUtils.getBizCode(mPresenter.getDataManager().getBizCodeList());
        }
        PurchaseUTPage.pageAppear(this, bizCodes);
        UnifyLog.e("TBPurchaseActivity", "onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
        PurchaseUTPage.pageDisAppear(this);
        UnifyLog.e("TBPurchaseActivity", "onPause");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null){
            mPresenter.onDestroy();
        }
        UnifyLog.e("TBPurchaseActivity", "onDestroy");
    }



    @Override
    public boolean isMonitorStart() {
        return mIsMonitorStart;
    }

    @Override
    public void setMonitorStart(boolean isMonitorStart) {
        mIsMonitorStart = isMonitorStart;
    }

    /**
     * Fixed name reported to the monitor, independent of any page state.
     */
    @Override
    public String getCurrentPage() {
        return "newBuy";
    }

    @Override
    public long getStartMonitorTime() {
        return mOnCreateTime;
    }

    /**
     * Constant 10000 handed to the monitor as its maximum threshold.
     */
    @Override
    public long getMaxThreshold() {
        return 10000;
    }
}
