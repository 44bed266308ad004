/*
 * Read-only coupon list in a popup. fillData sets the title and lists the component's coupon
 * options. confirm does nothing, so the panel only displays coupons and is closed with its
 * relabelled close button.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.CouponAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.CouponComponent;

public class CouponPanel extends PopupPanel<CouponComponent> {

	private ListView listView;

	public CouponPanel(Activity activity) {
		super(activity);
	}

	@Override
	public View inflate() {
		View view = View.inflate(activity, R.layout.purchase_panel_coupon, null);
		listView = (ListView) view.findViewById(R.id.lv_coupon);
		return view;
	}

	@Override
	public void fillData(CouponComponent data) {
		setTitle(data.getDetailTitle());
		listView.setAdapter(new CouponAdapter(data.getOptions()));
	}

	/**
	 * Left empty because the panel changes nothing; its OK button is hidden below.
	 */
	@Override
	public void confirm() {
	}

	@Override
	protected void initTvOK() {
		TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
		tvOK.setVisibility(View.GONE);
	}

	@Override
	protected void initTvCancel() {
		// The base setup of the cancel button runs first, and then only its text is changed to the
		// close label.
		super.initTvCancel();
		TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
		tvCancel.setText(activity.getString(R.string.purchase_panel_close_btn_text));
	}

}
