package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.purchase.kit.view.adapter.ShopPromotionDetailAdapter;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShopPromotionDetailComponent;

/**
 * Read-only popup listing promotion options. There is nothing to confirm, so OK is hidden and
 * cancel is relabelled as a close button.
 */
public class ShopPromotionDetailPanel extends PopupPanel<ShopPromotionDetailComponent> {

	private ListView lv;
	
	public ShopPromotionDetailPanel(Activity activity) {
		super(activity);
	}
	
	@Override
	public View inflate() {
		View vContent = View.inflate(activity, R.layout.purchase_panel_shoppromotiondetail, null);
		lv = (ListView) vContent.findViewById(R.id.lv);
		return vContent;
	}

	@Override
	public void fillData(ShopPromotionDetailComponent data) {
		setTitle(data.getTitle());
		
		ShopPromotionDetailAdapter adapter = new ShopPromotionDetailAdapter(data.getOptions());
		lv.setAdapter(adapter);
	}

	/**
	 * Nothing is selected here, so confirming has no effect.
	 */
	@Override
	public void confirm() {
	}
	
	@Override
	protected void initTvOK() {
		// The OK button is hidden because the panel only shows information.
		TextView tvOK = (TextView) vContent.findViewById(R.id.tv_OK);
		tvOK.setVisibility(View.GONE);
	}
	
	@Override
	protected void initTvCancel() {
		super.initTvCancel();
		TextView tvCancel = (TextView) vContent.findViewById(R.id.tv_cancel);
		tvCancel.setText(activity.getString(R.string.purchase_panel_close_btn_text));
	}
}
