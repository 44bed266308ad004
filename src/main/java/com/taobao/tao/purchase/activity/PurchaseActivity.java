/*
 * Runs the order-confirmation page on top of PurchaseCoreActivity and reports timing data through
 * IMonitor. onNew joins the injection engine with the provider classes. onCreate then either stops
 * at DowngradeUtils.downgradeToH5 or runs the full setup in order: downgrade profile, view, query
 * clients, subscribers, payment preload, JS bridge plugin and the finish broadcast. onDestroy
 * undoes the extension loader, the receiver and the bridge, and each undo step copes with onCreate
 * having skipped the matching setup.
 */
package com.taobao.tao.purchase.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.taobao.android.base.Versions;
import com.taobao.android.purchase.kit.PurchaseExtLoader;
import com.taobao.android.purchase.protocol.inject.wrapper.ProfileWrapper;
import com.taobao.android.trade.event.EventCenterCluster;
import com.taobao.htao.android.bundle.trade.purchase.providers.ImageExtProvider;
import com.taobao.htao.android.R;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.definition.QueryClient;
import com.taobao.tao.purchase.ext.BuyBridge;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;
import com.taobao.tao.purchase.monitor.IMonitor;
import com.taobao.tao.purchase.provider.AlipayProvider;
import com.taobao.tao.purchase.provider.ComponentRuleProvider;
import com.taobao.tao.purchase.provider.DowngradeProvider;
import com.taobao.tao.purchase.provider.MiscProvider;
import com.taobao.tao.purchase.provider.NavigateProvider;
import com.taobao.tao.purchase.provider.ProfileProvider;
import com.taobao.tao.purchase.provider.QueryProvider;
import com.taobao.tao.purchase.provider.QueueProvider;
import com.taobao.tao.purchase.provider.ViewProvider;
import com.taobao.tao.purchase.uiextend.component.HelpSelectPayerSubscriber;
import com.taobao.tao.purchase.utils.ColorUtils;
import com.taobao.tao.purchase.utils.DowngradeUtils;
import com.taobao.tao.purchase.utils.FestivalMgrUtils;
import com.taobao.tao.purchase.utils.PurchaseWrapperUtils;
import com.taobao.tao.util.NavUrls;
import com.taobao.tao.util.SystemBarDecorator;
import com.taobao.wireless.trade.mbuy.sdk.utils.UnifyLog;

/**
 * 下单业务Activity
 */
public class PurchaseActivity extends PurchaseCoreActivity implements IMonitor {

	/**
	 * Finishes the page for any broadcast it receives; it is registered only for the "exitBuy"
	 * action, so sending that action closes each live instance that passed the H5 downgrade check.
	 */
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	/**
	 * Epoch milliseconds returned by getStartMonitorTime; set at the start of onCreate, or
	 * replaced by the intent's record_time extra when the page was reached by downgrade.
	 */
	private long mStartRecordTime;

	private boolean mIsMonitorStart;

	/**
	 * True whenever the intent marks a downgrade, even with no downgrade data; unlike mDowngraded
	 * it needs only that one flag.
	 */
	private boolean mMonitorDowngrade;

	/**
	 * 初始化注入引擎
	 */
	@Override
	protected void onNew() {
		// The current time is appended to the engine name, so each launch joins under a distinct
		// name.
		InjectEngine.join("purchase"+System.currentTimeMillis(), AlipayProvider.class, ProfileProvider.class, QueryProvider.class, QueueProvider.class, DowngradeProvider.class, NavigateProvider.class, MiscProvider.class, ViewProvider.class, ImageExtProvider.class, ComponentRuleProvider.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mStartRecordTime = System.currentTimeMillis();
		// The theme is set before super.onCreate so that it applies when the base class builds its
		// views.
		setTheme(R.style.Theme_AppCompat_NoActionBar);
		super.onCreate(savedInstanceState);
		UnifyLog.e("PurchaseActivity", "onCreate");
		// When downgradeToH5 returns true, none of the setup below runs. initDowngradeProfile must
		// come before initQueryClient because it sets mDowngraded, which initQueryClient reads.
		if (!downgradToH5()) {
			initDowngradeProfile();
			initView();
			initQueryClient();
			initsubscriber();
			ProfileWrapper.watchBuildOrderInitEnd();
			alipayPreload();
			registerBridge();
			registerFinishBroadcast();
		}
	}

	/**
	 * 老下单降级H5
	 */
	private boolean downgradToH5() {
		return DowngradeUtils.downgradeToH5(this);
	}

	/**
	 * 初始化降级操作 1、监测是否是从新下单降级而来 2、验证是否有老下单的降级数据
	 */
	private void initDowngradeProfile() {
		Intent intent = getIntent();
		boolean isDowngraded = DowngradeUtils.isDowngraded(intent);
		if (isDowngraded) {
			mMonitorDowngrade = isDowngraded;
			// Timing then counts from the time passed in by the page that downgraded to here, or
			// from 0 if that extra is missing.
			mStartRecordTime =  intent.getLongExtra("record_time",0L);
		}
		UnifyLog.e("PurchaseActivity", "是否从新下单降级", String.valueOf(isDowngraded));
		boolean hasProtocolDowngradeData = DowngradeUtils.hasProtocolDowngradData();
		if (Versions.isDebug() && isDowngraded) {
			Toast.makeText(this, "降级到老下单 " + (hasProtocolDowngradeData ? "有数据" : "无数据"), Toast.LENGTH_SHORT).show();
		}
		UnifyLog.e("PurchaseActivity", "是否有降级数据", String.valueOf(hasProtocolDowngradeData));
		// The downgrade client is used only when both checks hold; for example, a downgrade with
		// no protocol data sets mMonitorDowngrade but leaves this false, so the normal client is
		// built.
		mDowngraded = isDowngraded && hasProtocolDowngradeData;
	}

	@Override
	protected void initQueryClient() {
		// 如果发现是降级，则使用降级query client
		if (mDowngraded) {
			Lazy<QueryClient> queryClient = DowngradeUtils.initDowngradeQueryClient(getIntent());
			// A null result keeps the default build-order client and leaves the progress view
			// showing.
			if (queryClient != null) {
				this.buildOrderQueryClient = queryClient;
				viewBuilder.viewFrame.dismissProgressView();
			}
		}
		// The order-creation client is set on every call, downgraded or not, before the base class
		// sets up its clients.
		this.createOrderQueryClient = new Lazy<QueryClient>(QueueProvider.class.getName());
		super.initQueryClient();
	}

	/**
	 * 初始化视图
	 */
	@Override
	protected void initView() {
		super.initView();
		mSystemBarDecorator = new SystemBarDecorator(this);
		// A dark action bar text color selects the enableImmersiveStatusBar(true) variant; any
		// other color uses the no-argument form.
		if (ColorUtils.isDarkColor(FestivalMgrUtils.getActionBarTextColor(this))) {
			mSystemBarDecorator.enableImmersiveStatusBar(true);
		} else {
			mSystemBarDecorator.enableImmersiveStatusBar();
		}
	}

	/**
	 * 业务组件注册
	 */
	@Override
	protected void initsubscriber() {
		super.initsubscriber();
		this.purchaseExtLoader = new PurchaseExtLoader(this);
		purchaseExtLoader.load(null);
		// 协助选择付款人
		EventCenterCluster.getInstance(this).register(10029, new HelpSelectPayerSubscriber());
	}

	/**
	 * 注册finish广播
	 */
	private void registerFinishBroadcast() {
		if (mBroadcastReceiver != null) {
			try {
				IntentFilter filter = new IntentFilter();
				filter.addAction("exitBuy");
				// Any exception from registering is swallowed, so the page stays open without the
				// exit hook.
				registerReceiver(mBroadcastReceiver, filter);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * 注册js桥
	 */
	private void registerBridge() {
		// The plugin is registered and unregistered by name, so it is only unregistered once the
		// last instance that registered it is destroyed.
		WVPluginManager.registerPlugin("BuyBridgeComponent", BuyBridge.class, true);
		// sBridgeCount is shared by all instances and counts those that currently hold the plugin
		// registration; mBridgeRegistered records that this instance added to it.
		sBridgeCount++;
		mBridgeRegistered = true;
	}

	private static int sBridgeCount = 0;

	private boolean mBridgeRegistered = false;

	/**
	 * 反注册js桥
	 */
	private void unregisterBridge() {
		// An instance that never registered, such as one sent to H5, returns here and leaves the
		// shared count alone.
		if (!mBridgeRegistered) {
			return;
		}
		mBridgeRegistered = false;
		// Example: two open pages bring the count to 2. Destroying the first leaves 1, so the
		// plugin stays; destroying the second reaches 0 and unregisters it. The reset keeps the
		// count from going negative.
		if (--sBridgeCount <= 0) {
			sBridgeCount = 0;
			WVPluginManager.unregisterPlugin("BuyBridgeComponent");
		}
	}

	/**
	 * 发送支付宝收银台预加载广播
	 */
	private void alipayPreload() {
		Intent intent = new Intent();
		intent.setAction("com.alipay.phonecashier.prepay");
		intent.setPackage("com.taobao.taobao");
		// setPackage limits delivery of this broadcast to receivers in that one package.
		sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Null when onCreate stopped at the H5 downgrade.
		if (this.purchaseExtLoader != null) {
			this.purchaseExtLoader.unload();
		}
		super.onDestroy();
		UnifyLog.e("PurchaseActivity", "onDestroy");
		unregisterFinishBroadcast();
		unregisterBridge();// 反注册js插件
	}

	private void unregisterFinishBroadcast() {
		if (mBroadcastReceiver != null) {
			try {
				// unregisterReceiver throws IllegalArgumentException for a receiver that was never
				// registered, which happens after an H5 downgrade; the catch absorbs it.
				unregisterReceiver(mBroadcastReceiver);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UnifyLog.e("PurchaseActivity", "onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		UnifyLog.e("PurchaseActivity", "onPause");

	}

	/**
	 * 长按音量- 唤出降级选择对话框
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// Only repeat events, which arrive while the key is held, open the dialog; the event
			// still goes to super, so the key keeps its normal effect.
			if (event.getRepeatCount() > 0) {
				PurchaseWrapperUtils.showSettingDialog(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 排队下单是否降级（Orange 配置）
	 */
	@Override
	public boolean isQueueDowngrade() {
		String isDowngrade = OrangeConfig.getInstance().getConfig("purchase_queue_switch", "queueDowngrade",
				"false");
		// Only the exact string "true" turns queue downgrade on; a missing config yields the
		// default "false".
		return TextUtils.equals(isDowngrade, "true");
	}

	/**
	 * 待支付订单列表页
	 */
	@Override
	protected String waitToPayUrl() {
		return NavUrls.NAV_URL_ORDER_LIST[0] + "?OrderListType=wait_to_pay";
	}

	private SystemBarDecorator mSystemBarDecorator;

	private PurchaseExtLoader purchaseExtLoader = null;

	private boolean mDowngraded = false;

	@Override
	public boolean isMonitorStart() {
		return mIsMonitorStart;
	}

	@Override
	public boolean isDowngrade() {
		return mMonitorDowngrade;
	}

	@Override
	public void setMonitorStart(boolean start) {
		this.mIsMonitorStart = start;
	}

	@Override
	public String getCurrentPage() {
		return "Buy";
	}

	@Override
	public long getStartMonitorTime() {
		return mStartRecordTime;
	}

	@Override
	public long getMaxThreshold() {
		return 10000L;
	}
}
