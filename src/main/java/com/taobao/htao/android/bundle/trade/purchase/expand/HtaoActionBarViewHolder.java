/*
 * Builds the purchase page's top bar, which shows the buy title and a back control. The control's
 * colour follows the atmosphere setting, and a tap closes the hosting activity with the slide-out
 * animation.
 */
package com.taobao.htao.android.bundle.trade.purchase.expand;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.taobao.htao.android.bundle.trade.R;
import com.taobao.htao.android.common.utils.ConfigUtil;
import com.taobao.tao.purchase.ui.holder.ActionBarViewHolder;

public class HtaoActionBarViewHolder extends ActionBarViewHolder {

	public HtaoActionBarViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View inflateContentView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.common_view_top_bar, null);
		if (view != null) {
			TextView back = (TextView) view.findViewById(R.id.top_bar_back);
			// Dark gray text when the atmosphere setting is off, white when it is on.
			if(!ConfigUtil.getInstance().isShowAtmosphere()){
				back.setTextColor(context.getResources().getColor(R.color.gray_color_3e));
			}else{
				back.setTextColor(context.getResources().getColor(R.color.white));
			}
			((TextView) view.findViewById(R.id.top_bar_title)).setText(R.string.title_buy);
			back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The holder's context may not be an Activity, and in that case the click does
					// nothing.
					if (context instanceof Activity) {
						((Activity) context).finish();
						((Activity) context).overridePendingTransition(R.anim.navigtor_left_in, R.anim.navigtor_right_out);
					}
				}
			});
			// The back view receives the btn_back id after its listener is set, so lookups by
			// btn_back find it and the layout's original id no longer matches.
			back.setId(R.id.btn_back);
		}
		return view;
	}

}
