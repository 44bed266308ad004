/*
 * The main order list entry, extending the native list with a public menu, an event register, a
 * payment-success refresh and a switchable error view style. ErrorViewSwitchHelper picks the
 * style. In TB mode the error holder, the error page and the limit dialog all use the TB variants;
 * otherwise the base error page and LimitDialogHelper are used. The injection providers are joined
 * under one name in onNew, and the degrade URL comes from configuration. The menu and the event
 * register follow the activity lifecycle: they are resumed, paused and torn down with it.
 */
package com.taobao.order.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.taobao.android.base.Versions;
import com.taobao.android.order.kit.render.CellHolderIndexImp;
import com.taobao.htao.android.R;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.OrderOrangeConfig;
import com.taobao.order.common.helper.ActivityHelper;
import com.taobao.order.common.helper.FrameHolderIndexImp;
import com.taobao.order.common.helper.FrameViewType;
import com.taobao.order.event.EventRegister;
import com.taobao.order.helper.ErrorViewSwitchHelper;
import com.taobao.order.helper.NavigateHelper;
import com.taobao.order.helper.TBRefreshOrder;
import com.taobao.order.holder.ListTopBarHolder;
import com.taobao.order.holder.TBErrorHolder;
import com.taobao.order.holder.WrapperConstants;
import com.taobao.order.list.utils.OrderListViewHelper;
import com.taobao.order.list.utils.OrderTools;
import com.taobao.order.provider.AppProvider;
import com.taobao.order.provider.ClientHolderProvider;
import com.taobao.order.provider.ImageProvider;
import com.taobao.order.provider.LogProvider;
import com.taobao.order.provider.NavigateProvider;
import com.taobao.order.provider.ProfileClickProvider;
import com.taobao.order.provider.ProfileTimeProvider;
import com.taobao.order.provider.ProfileWarnProvider;
import com.taobao.order.provider.RecommendViewProvider;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.uikit.actionbar.ITBPublicMenu;
import com.taobao.uikit.actionbar.TBPublicMenu;
import com.taobao.uikit.extend.component.TBErrorView;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 
 * 淘宝订单页面总入口
 * 
 * 
 */
public class OrderListActivity extends OrderCoreListActivity implements ITBPublicMenu {

	private TBPublicMenu mPublicMenu;
	private EventRegister mEventRegister;
	private LimitDialogHelper mLimitHelper;
	// 列表错误页控制类
	private ErrorViewSwitchHelper errorViewSwitchHelper;
	private TBLimitDialogHelper tbLimitDialogHelper;
	
	
	/**
	 * On the payment success action it refreshes both the personal page and this order list. The
	 * receiver reaches the parent through getAliPayReceiver.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && TextUtils.equals("com.alipay.android.app.pay.ACTION_PAY_SUCCESS", intent.getAction())) {
				OrderProfiler.e(TAG,"onReceive alipay success");
				ActivityHelper.refreshMyTaoBao(OrderListActivity.this);
				ActivityHelper.refreshOrderList(OrderListActivity.this);
			}
		}
	};

	@Override
	protected void onNew() {
		super.onNew();
		// Registers the listed provider classes under the "orderList" name used by the injection
		// engine.
		InjectEngine.join("orderList",
			/* good image provider */
			ImageProvider.class,
			/* common request provider */
			AppProvider.class,
			/* client holders names */
			ClientHolderProvider.class,
			/* log output provider */
			LogProvider.class,
			/* ut on click tracker */
			ProfileClickProvider.class,
			/* ut timer tracker */
			ProfileTimeProvider.class,
			/* ut warning tracker */
			ProfileWarnProvider.class,
			/* related items provider */
			RecommendViewProvider.class,
			/* navigate providers */
			NavigateProvider.class
		);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The menu and the error switch are built before super.onCreate so they already exist if
		// the parent setup calls back into overridden methods that read them, such as
		// replaceHolderFactory.
		mPublicMenu = new TBPublicMenu(this); // 右上角菜单
		// 初始化列表错误页控制类
		errorViewSwitchHelper = new ErrorViewSwitchHelper();
		
		// If the parent opens the degrade page and finishes, that only returns from the parent
		// method; the rest of this method still runs.
		super.onCreate(savedInstanceState);
		initSystemBarStyle(0x444444);
		// 注册 WebView 触发订单刷新事件
		WVPluginManager.registerPlugin("TBRefreshOrder", TBRefreshOrder.class, true);

		OrderTools.initOrderKitLoader(this);
		
		setTitle(getString(R.string.my_order));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPublicMenu != null) {
			mPublicMenu.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mPublicMenu != null) {
			mPublicMenu.onPause();
		}
	}


	@Override
	public TBPublicMenu getPublicMenu() {
		return mPublicMenu;
	}
	
	@Override
	public IEventRegister getEventRegister() {
		return getEventRegisterInternal();
	}
	
	/**
	 * 获取私有EventRegister
	 */
	private IEventRegister getEventRegisterInternal() {
		// Built once on first request, initialised with this page's namespace, and its normal
		// events registered. Later calls return the same instance.
		if(mEventRegister == null) {
			mEventRegister = new EventRegister();
			mEventRegister.init(getNameSpace(), this, this);
			mEventRegister.registerNormalEvent();
		}
		
		return mEventRegister;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mEventRegister != null) {
			mEventRegister.onDestroy();
		}
	}
	
	@Override
	public void setLimitViewVisible(boolean visible, MtopResponse mtopResponse) {

		// In TB error view mode, the previous helper is hidden and a fresh TBLimitDialogHelper is
		// created on every call so it carries the latest response. Otherwise one LimitDialogHelper
		// is reused. The parent version is not called, so DefaultLimitHelper is never created for
		// this page.
		if(errorViewSwitchHelper.isTBErrorView())
		{
			if (tbLimitDialogHelper != null) {
				tbLimitDialogHelper.setDialogVisible(false);
			}
			tbLimitDialogHelper = new TBLimitDialogHelper(this,mtopResponse);
			tbLimitDialogHelper.setDialogVisible(visible);
		}
		else
		{
			if (mLimitHelper == null) {
				mLimitHelper = new LimitDialogHelper(this);
			}
			mLimitHelper.setDialogVisible(visible);
		}

	}

	@Override
	public void setOrderListErrorView(MtopResponse response, View mErrorView, OrderListViewHelper.OrderListReLoadListener reLoadListener) {
		// In TB mode this fills the TBErrorView registered through replaceHolderFactory with a
		// refresh button and, when a response exists, an error built from its codes and message.
		// Otherwise the base tip text and retry button are used.
		if (errorViewSwitchHelper.isTBErrorView()) {
			OrderProfiler.e(TAG,"setOrderListErrorView");
			TBErrorView tbErrorView = (TBErrorView)mErrorView.findViewById(R.id.tb_order_error_view);
			tbErrorView.setButton(TBErrorView.ButtonType.BUTTON_LEFT,"刷新",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (reLoadListener != null) {
						reLoadListener.reLoad();
					}
					OrderProfiler.onClick(new String[]{"reload"});
				}
			});
			if (response != null) {
				tbErrorView.setError(com.taobao.uikit.extend.component.error.Error.Factory.fromMtopResponse(response.getResponseCode(), response.getMappingCode(), response.getRetCode(), response.getRetMsg()));
			}
		} else {
			super.setOrderListErrorView(response, mErrorView, reLoadListener);
		}
	}

	@Override
	protected String getDegradeH5() {
		// The degrade URL checked by the parent onCreate comes from remote configuration.
		return OrderOrangeConfig.getDegreadeOrderList();
	}

	/** delegated inject */
	@Override
	protected void replaceHolderFactory(FrameHolderIndexImp mFrameHolderIndex,
			CellHolderIndexImp mCellHolderIndex) {
		if (mFrameHolderIndex != null) {
			// The top bar holder is always registered. The error holder is swapped only in TB
			// mode, which matches the view that setOrderListErrorView looks up.
			mFrameHolderIndex.add(FrameViewType.LIST_TOP_BAR_VIEW.getDesc(), new ListTopBarHolder.Factory());

			// TBErrorView放在ErrorHolder中
			if (errorViewSwitchHelper.isTBErrorView()){
				mFrameHolderIndex.add(FrameViewType.ERROR_VIEW.getDesc(), new TBErrorHolder.Factory());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes a showing LimitDialogHelper dialog and consumes the event.
			if (mLimitHelper != null && mLimitHelper.isShowing()) {
				mLimitHelper.setDialogVisible(false);
				return true;
			}
		} else if(keyCode == KeyEvent.KEYCODE_VOLUME_UP && event.getRepeatCount() > 0 && isDebug()) {
			// 调试模式下长按音量键进入调试页
			NavigateHelper.navigate2Url(this, "http://h5.m.shop.example/trade/debug/home.htm");
			// Holding volume up (repeat count above zero) in a debug build opens the debug page
			// and consumes the event.
			return true;
		} 

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public Bundle pageUserInfo() {
		return WrapperConstants.getZzbListBundle(this);
	}
	
	@Override
	protected BroadcastReceiver getAliPayReceiver() {
		return receiver;
	}

	@Override
	protected boolean isDebug() {
		return Versions.isDebug();
	}
}
