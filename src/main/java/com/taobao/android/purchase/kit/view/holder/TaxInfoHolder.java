/*
 * Shows a tax line of title, description and value from a TaxInfoComponent, and strikes the value
 * through when the component asks for it. makeView caches the three TextViews, and bindData fills
 * them and sets the value's paint flags.
 */
package com.taobao.android.purchase.kit.view.holder;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.TaxInfoComponent;

public class TaxInfoHolder extends PurchaseViewHolder {

	private TextView tvTitle;
	private TextView tvDesc;
	private TextView tvValue;

	public TaxInfoHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_holder_taxinfo, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title);
		tvDesc = (TextView) view.findViewById(R.id.tv_desc);
		tvValue = (TextView) view.findViewById(R.id.tv_value);
		return view;
	}

	@Override
	protected void bindData() {
		TaxInfoComponent component = (TaxInfoComponent) this.component;
		// Copies the title's paint flags onto the value first. This drops any strike-through left
		// by an earlier bind, and the flag is added back only when isStrikeThrough is true.
		tvValue.setPaintFlags(tvTitle.getPaintFlags());
		tvTitle.setText(component.getTitle());
		tvDesc.setText(component.getDesc());
		int paintFlags = tvValue.getPaintFlags();
		if(component.isStrikeThrough()){
			paintFlags|=  Paint.STRIKE_THRU_TEXT_FLAG;
		}
		tvValue.setPaintFlags(paintFlags);
		tvValue.setText(component.getValue());
	}

}
