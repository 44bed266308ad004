/*
 * Base activity for order pages. onCreate sets the theme before super, registers view holder
 * factories, initialises OrderSdk, clears its shared preferences unless isDebug is true, and
 * stores the screen density. It also registers the Alipay receiver from the getAliPayReceiver hook
 * and sends a preload broadcast. onResume reports the page to the profiler and records whether
 * accessibility is on. onDestroy unregisters the receiver. Most other members are hooks with
 * default returns for subclasses to override.
 */
package com.taobao.order.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.htao.android.R;
import com.taobao.order.OrderSdk;
import com.taobao.order.common.constants.CoreConstants;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.BroadcastHelper;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.PageHolderRegister;
import com.taobao.order.list.utils.OrderListViewHelper;
import com.taobao.tao.purchase.utils.AccessibilityUtils;
import com.taobao.tao.purchase.utils.ColorUtils;
import com.taobao.order.utils.FestivalMgrUtils;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.util.SystemBarDecorator;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

@SuppressLint("Registered")
public class   AbsActivity extends AppCompatActivity implements IActivityHelper {

    private LocalBroadcastManager localBroadcast;


    private BroadcastReceiver mAliPayReceiver;

    /**
     * Uses the runtime subclass's simple name, so each page logs under its own name.
     */
    protected final String TAG = getClass().getSimpleName();
    protected boolean mNeedRefresh = true;

    /**
     * onNew runs inside the superclass constructor, before a subclass's own field initialisers.
     * Fields a subclass assigns in onNew can therefore be overwritten by those initialisers.
     */
    public AbsActivity() {
        onNew();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent myIntent = getIntent();
        String uri = myIntent.getDataString();
        OrderProfiler.e(TAG, "onCreate", "dataString:" + uri);
        // The theme is set before super.onCreate so the window is created with it.
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        setDefaultInit();
        registerAliPayBroadcast(this);
        BroadcastHelper.sendAlipayPreloadBroadcast(this);
    }

    protected void initSystemBarStyle(int barColor) {
        SystemBarDecorator mSystemBarDecorator = new SystemBarDecorator(this);
        if (ColorUtils.isDarkColor(FestivalMgrUtils.getActionBarTextColor(this, barColor))) {
            mSystemBarDecorator.enableImmersiveStatusBar(true);
        } else {
            mSystemBarDecorator.enableImmersiveStatusBar();
        }
    }

    private void setDefaultInit() {
        // Default factories are registered first, so the replaceHolderFactory hook can then swap
        // in replacements.
        PageHolderRegister.viewHolderFactoryRegister();
        replaceHolderFactory(FrameHolderIndexImp.INSTANCE, CellHolderIndexImp.INSTANCE);

        OrderSdk.init(this);
        // 非debug模式,清空缓存
        if (!isDebug()) {
            // The base isDebug returns false, so these preferences are wiped on every onCreate
            // unless a subclass overrides it.
            OrderSdk.getSharedPreferences().edit().clear().commit();
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A static value shared by every activity; the last one created writes it.
        CoreConstants.screen_density = dm.density;
    }

    /**
     * 在构造时调用，供子类重写
     */
    protected void onNew() {

    }

    /**
     * Case-sensitive. "...?hybrid=true" returns true, "hybrid=TRUE" returns false, and a null or
     * empty url returns false.
     */
    protected boolean isDegradeToH5(String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String p = uri.getQueryParameter("hybrid");
            if ("true".equals(p)) {
                return true;
            }
        }
        return false;
    }

    protected String getDegradeH5() {
        return "";
    }

    protected String getUTClassName() {
        return getClass().getName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OrderProfiler.e(TAG, "onResume");
        // The base getUTPageName returns "", so the class name is used unless a subclass supplies
        // a page name.
        if (TextUtils.isEmpty(getUTPageName())) {
            OrderProfiler.enterPage(this, getUTClassName());
        } else {
            OrderProfiler.enterPage(this, getUTPageName());
        }

        boolean voiceOpen = false;
        // Any Throwable from the accessibility check counts as the feature being off.
        try {
            voiceOpen =  AccessibilityUtils.isAccessibilityEnabled(this);
        } catch (Throwable t) {
            voiceOpen = false;
        }
        Map<String, String> updatePageProperties = new HashMap<String, String>();
        updatePageProperties.put("voiceIsOpen", String.valueOf(voiceOpen));
        UTPageHitHelper.getInstance().updatePageProperties(updatePageProperties);
    }

    protected void setTitle(String title) {
        if (TextUtils.isEmpty(title)) return;
        // Looks the title up under the btn_back id. A layout without that view makes this a no-op,
        // as does an empty title.
        TextView titleTv = (TextView) findViewById(R.id.btn_back);
        if (null != titleTv) {
            titleTv.setText(title);
        }
    }

    public String getUTPageName() {
        return "";
    }

    protected void replaceHolderFactory(FrameHolderIndexImp pIndex, CellHolderIndexImp cIndex) {

    }


    /**
     * 子类可返回自定义的事件注册器
     */
    public IEventRegister getEventRegister() {
        return null;
    }

    @Override
    public void setLoadingViewVisible(boolean visible) {
        OrderProfiler.e(TAG, "setLoadingViewVisible", "visible：" + visible);
        if (visible) {
            ActivityHelper.showLoadingMaskLayout(this);
        } else {
            ActivityHelper.hideLoadingMaskLayout(this);
        }
    }

    @Override
    public void setLimitViewVisible(boolean visible, MtopResponse res) {
        OrderProfiler.e(TAG, "setLimitViewVisible", "visible：" + visible);

    }

    public void setNetErrorLayoutVisible(boolean isVisible, MtopResponse mAllMtopResponse) {
        OrderProfiler.e(TAG, "setNetErrorLayoutVisible", "visible：" + isVisible);
    }

    public void setOrderListErrorView(MtopResponse mtopResponse, View convertView, OrderListViewHelper.OrderListReLoadListener orderListReLoadListener) {

    }

    @Override
    public void refreshActivity() {
        OrderProfiler.e(TAG, "refreshActivity");
    }

    @Override
    public String getNameSpace() {
        return null;
    }

    /**
     * 注册支付宝回调广播接收器
     *
     * @param activity
     */
    private void registerAliPayBroadcast(Activity activity) {
        // The manager is created once and reused for the later unregister.
        if (this.localBroadcast == null) {
            this.localBroadcast = LocalBroadcastManager.getInstance(activity);
        }
        IntentFilter aliPayFilter = new IntentFilter();
        aliPayFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_SUCCESS");
        aliPayFilter.addAction("com.alipay.android.app.pay.ACTION_PAY_FAILED");
        mAliPayReceiver = getAliPayReceiver();
        // The base hook returns null, so nothing is registered unless a subclass provides a
        // receiver.
        if (null != mAliPayReceiver) {
            this.localBroadcast.registerReceiver(mAliPayReceiver, aliPayFilter);
        }
    }

    protected BroadcastReceiver getAliPayReceiver() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OrderProfiler.e(TAG, "onDestroy");
        // Runs only when a receiver was registered. Failures to unregister are ignored. Both
        // fields are then cleared, so a second onDestroy does nothing.
        if (null != this.localBroadcast && null != mAliPayReceiver) {
            try {
                this.localBroadcast.unregisterReceiver(this.mAliPayReceiver);
            } catch (Exception e) {
            }
            this.localBroadcast = null;
            this.mAliPayReceiver = null;
        }

    }

    protected boolean isDebug() {
        return false;
    }

    /**
     * isDestroyed exists only from API 17. Older devices report only whether the activity is
     * finishing.
     */
    public boolean isActDestroyed() {
        boolean result = isFinishing();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            result = isFinishing() || isDestroyed();
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        OrderProfiler.e(TAG, "onStop");
    }

    @Override
    public void finish() {
        super.finish();
        OrderProfiler.e(TAG, "finish");
    }
}
