/*
 * Shows the installment options of an InstallmentComponent in a list, with an optional warning
 * footer below them. The bottom bar is hidden, and the adapter receives the popupWindow handle.
 * The base back-button and back-key handling stay as they are, with no-op hooks.
 */
package com.taobao.tao.purchase.ui.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.adapter.InstallmentPickerAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;

public class InstallmentPickerView extends BasePopupWindow {
	private ListView lvList;
	private TextView tvWarning;
	private View footerView;

	public InstallmentPickerView(Context context) {
		super(context, R.layout.purchase_popup_window);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		// Hides the bottom bar container for this picker only; the shared layout is the same one
		// the gift picker uses.
		rlBottomBar.setVisibility(View.GONE);

		footerView = View.inflate(context, R.layout.purchase_installment_footer_view, null);
		tvWarning = (TextView) footerView.findViewById(R.id.tv_warning);
		// The footer is added once here; show only toggles its visibility and text.
		lvList.addFooterView(footerView);
	}

	@Override
	protected void addActionBar() {
		View innerActionBar = PurchaseViewInterceptor.getSubPageActionBar(context, rlActionBarContainer, "天猫分期");
		if (innerActionBar != rlActionBarContainer) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlActionBarContainer.addView(innerActionBar, layoutParams);
		}
	}

	@Override
	public void show(View parent, Component component) {
		InstallmentComponent installmentComponent = (InstallmentComponent) component;
		// A new adapter is built on each show, so the list always reflects the component passed
		// in.
		InstallmentPickerAdapter installmentAdapter = new InstallmentPickerAdapter(context, installmentComponent, popupWindow);
		lvList.setAdapter(installmentAdapter);

		String warning = installmentComponent.getWarning();
		// TextUtils.isEmpty treats null and "" the same, so either one hides the footer.
		if (!TextUtils.isEmpty(warning)) {
			tvWarning.setText(warning);
			footerView.setVisibility(View.VISIBLE);
		} else {
			footerView.setVisibility(View.GONE);
		}

		super.show(parent, component);
	}
}
