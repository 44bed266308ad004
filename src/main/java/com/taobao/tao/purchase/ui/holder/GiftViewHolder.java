/*
 * Renders the gift selection row for an activity component. checkGifts decides the mode. When its
 * first value is true, the row is enabled and shows a fixed title, the component name and an
 * arrow. Otherwise it is disabled and shows the second value as its title, with the description
 * and arrow hidden.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;

@ScanEvent
public class GiftViewHolder extends PurchaseViewHolder{
	@BindEvent("selectGift")
	public View view;
	protected TextView tvTitle;
	protected TextView tvDesc;
	protected View vArrow;
	public GiftViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		view = View.inflate(context,
				R.layout.purchase_select, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		vArrow = view.findViewById(R.id.iv_arrow);
		return view;
	}
	
	@Override
	protected void bindData() {
		ActivityComponent activityComponent = (ActivityComponent) component;
		Pair<Boolean, String> pairs = activityComponent.checkGifts();
		boolean isEditable = pairs.first;
		if(isEditable){
			view.setEnabled(true);
			String name = activityComponent.getName();
			tvTitle.setText("选择赠品");
			// A null name is shown as an empty description.
			tvDesc.setText(name==null?"":name);
			tvDesc.setVisibility(View.VISIBLE);
			vArrow.setVisibility(View.VISIBLE);
		}else{
			// A disabled root view does not respond to clicks, so selection is blocked while
			// checkGifts reports false.
			view.setEnabled(false);
			tvTitle.setText(pairs.second);
			tvDesc.setVisibility(View.GONE);
			vArrow.setVisibility(View.GONE);
		}
		
	}
}
