/*
 * A native order list screen that can hand off to a web page instead. On creation it reads the
 * order type from the intent. If a degrade URL is configured and accepted, it opens that URL with
 * the type appended and finishes; otherwise it starts the list manager for that type. Each resume
 * resets the title and asks for data. A limit dialog helper is built on first use, and the back
 * key closes its dialog before normal back handling.
 */
package com.taobao.order.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.taobao.htao.android.R;
import com.taobao.order.common.IEventRegister;
import com.taobao.order.common.helper.DefaultLimitHelper;
import com.taobao.order.list.utils.ParseIntent;
import com.taobao.order.protocol.NavigateProtocol;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.tao.purchase.inject.InjectEngine;
import com.taobao.tao.purchase.inject.Lazy;

import mtopsdk.mtop.domain.MtopResponse;

public class OrderCoreListActivity extends OrderListBaseActivity {

	private DefaultLimitHelper mLimitHelper;
	@ExternalInject
	public Lazy<NavigateProtocol> mNavigate;

	public OrderCoreListActivity(){	
		// inject external extension
		InjectEngine.inject(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String orderType = new ParseIntent().getOrderTypeByIntent(getIntent());
		String degrade = getDegradeH5();

		if (!TextUtils.isEmpty(degrade) && isDegradeToH5(degrade)) {

			// Example: degrade "page?a=1" with order type "2" becomes "page?a=1&tabCode=2". If no
			// navigator is available, the code falls through to the native list.
			degrade += "&tabCode=" + orderType;
			if (mNavigate != null) {
				NavigateProtocol protocol = mNavigate.get();
				if (protocol != null) {
					protocol.openUrl(this, degrade);
					// remove current activity from stack
					finish();
					return;
				}
			}
		}
		if (getListManager() != null) {
			getListManager().onCreate(orderType, this, this, false);
		}

		OrderProfiler.commitBegin(WarnCode.MODULE, WarnCode.FROM_LIST, WarnCode.SHOW_PAGE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getString(R.string.my_order));
		// Passing false means data is fetched only if the shared refresh flag is already set.
		requestData(false, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getListManager() != null) {
			getListManager().onDestroy();
		}
	}

	@Override
	public String getUTPageName() {
		return "OrderList";
	}

	@Override
	public IEventRegister getEventRegister() {
		return null;
	}

	@Override
	public void setLimitViewVisible(boolean visible, MtopResponse mtopResponse) {
		super.setLimitViewVisible(visible, mtopResponse);
		if (mLimitHelper == null) {
			mLimitHelper = new DefaultLimitHelper(this);
		}
		mLimitHelper.setDialogVisible(visible);
	}

	@Override
	public void refreshActivity() {
		super.refreshActivity();
		requestData(false, null);
	}

	@Override
	public String getNameSpace() {
		// Appending the instance hash code keeps the namespaces of separate instances of this page
		// apart.
		return OrderCoreListActivity.class.getSimpleName() + this.hashCode();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mLimitHelper != null && mLimitHelper.isShowing()) {
				// close dialog
				mLimitHelper.setDialogVisible(false);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
