/*
 * The base for the order list screens. It sets the shared layout, owns a lazily created
 * OrderListManager, and listens for refresh broadcasts until destroyed. requestData and the
 * broadcast handler share the inherited mNeedRefresh flag, so a request goes out only when
 * something has marked the list stale, and the flag is cleared once the request is sent. It also
 * fills the default error page's tip text and retry button.
 */
package com.taobao.order.list;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.order.common.AbsActivity;
import com.taobao.order.common.helper.BroadcastHelper;
import com.taobao.order.common.helper.ResponseHelper;
import com.taobao.order.list.utils.OrderListViewHelper;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.utils.OrderProfiler;

import mtopsdk.mtop.domain.MtopResponse;

public abstract class OrderListBaseActivity extends AbsActivity {

	private OrderListManager mViewManager;
	protected BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleBroadcastReceive(intent);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list_activity);
		mViewManager = getListManager();
		BroadcastHelper.registerReceiver(this, mBroadcastReceiver);
	}
	
	private void handleBroadcastReceive(Intent intent){
		try {
			// orderListNeedRefresh only marks the list stale, so the next requestData fetches.
			// With immediatelyRefresh as well, the refresh happens now and the flag is cleared.
			// Any exception is swallowed.
			if (intent.getBooleanExtra("orderListNeedRefresh", false)) {
				mNeedRefresh = true;
			}
			if (mNeedRefresh
					&& intent.getBooleanExtra("immediatelyRefresh", false)) {
				refreshActivity();
				mNeedRefresh = false;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mBroadcastReceiver != null) {
			try {
				// Registration happens through BroadcastHelper. Clearing the field prevents a
				// second unregister, and an exception, such as for a receiver that was never
				// registered, is ignored.
				unregisterReceiver(mBroadcastReceiver);
				mBroadcastReceiver = null;
			} catch (Exception e) {
			}
		}
	}

	public BasicInfo getCurrentTab() {
		return mViewManager == null ? null : mViewManager.getCurrentTab();
	}

	/**
	 * Created lazily, so callers get a manager even before onCreate.
	 */
	public OrderListManager getListManager() {
		if (mViewManager == null) {
			mViewManager = new OrderListManager();
		}
		return mViewManager;
	}

	/**
	 * 请求订单列表数据
	 * 
	 * @param isLimit
	 *            true:限流弹层刷新后强制请求 false：正常请求数据
	 * @param searchKey
	 *            搜索关键字：非搜索列表为null
	 */
	public void requestData(boolean isLimit, String searchKey) {
		// Example: requestData(false, null) with the flag unset does nothing, while
		// requestData(true, key) always sends, because it sets the flag first.
		if (isLimit) {
			mNeedRefresh = true;
		}
		if (getListManager() != null && mNeedRefresh) {
			getListManager().onRequestData(isLimit, searchKey);
			mNeedRefresh = false;
		}
	}

	/**
	 * 设置错误页
	 */
	@Override
	public void setOrderListErrorView(MtopResponse response, final View mErrorView, final OrderListViewHelper.OrderListReLoadListener reLoadListener) {
		super.setOrderListErrorView(response, mErrorView, reLoadListener);
		String titleTips = ResponseHelper.getSystemErrorTips(response);
		if (TextUtils.isEmpty(titleTips)) {
			// Falls back to the generic network tip when the response yields no text.
			titleTips = getString(R.string.net_error_tips);
		}
		TextView mErrorTipsTv = (TextView) mErrorView.findViewById(R.id.tv_error_tips);
		if (mErrorTipsTv != null) {
			mErrorTipsTv.setText(titleTips);
		}

		View retryBtn = mErrorView.findViewById(R.id.button_retry);
		retryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (reLoadListener != null) {
					reLoadListener.reLoad();
				}
				OrderProfiler.onClick(new String[]{"reload"});
			}

		});
		OrderProfiler.e(TAG,"setOrderListErrorView","title："+titleTips);
	}

}
