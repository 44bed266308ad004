/*
 * Renders the delivery-method row with an optional delivery-time row beneath it. The upper row
 * shows the component title and the chosen method name, falling back to a placeholder. The lower
 * row appears only when the selected option has a tip or a date picker, and its arrow appears only
 * with a date picker. Both rows are public fields tagged with event names through BindEvent, and
 * makeView assigns them.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;

@ScanEvent
public class DeliverySelectViewHolder extends PurchaseViewHolder{
	@BindEvent("showDeliveryDialog")
	public RelativeLayout rlUpper;
	@BindEvent("selectDeliveryDate")
	public RelativeLayout rlLower;
	private TextView tvTitleUpper;
	private TextView tvDescUpper; 
	private TextView tvTitleLower;
	private TextView tvDescLower;
	private View ivArrowLower;
	public DeliverySelectViewHolder(Context context) {
		super(context);
	}
	
	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_delivery, null);
		rlUpper = (RelativeLayout) view.findViewById(R.id.rl_upper);
		rlLower = (RelativeLayout) view.findViewById(R.id.rl_lower);
		
		// Both rows reuse the same child ids, so each lookup is scoped to its row rather than to
		// the root view.
		tvTitleUpper = (TextView) rlUpper.findViewById(R.id.tv_title);
		tvDescUpper = (TextView) rlUpper.findViewById(R.id.tv_desc);
		tvTitleLower = (TextView) rlLower.findViewById(R.id.tv_title);
		tvDescLower = (TextView) rlLower.findViewById(R.id.tv_desc);
		ivArrowLower = rlLower.findViewById(R.id.iv_arrow);
		// The lower title is set once here, and bindData never changes it.
		tvTitleLower.setText("配送时间");
		return view;
	}

	@Override
	protected void bindData() {
		DeliveryMethodComponent deliveryComponent = (DeliveryMethodComponent) component;
		String optionName = deliveryComponent.getSelectedOptionName();
		if(optionName == null){
			optionName = "未选择";
		}
		tvTitleUpper.setText(deliveryComponent.getTitle());
		tvDescUpper.setText(optionName);
		
		
		DeliveryMethodOption option = deliveryComponent.getSelectedOption();
		// With no selected option there is no tip or picker to show, so the time row is hidden.
		if(option == null){
			rlLower.setVisibility(View.GONE);
		} else{
			boolean enableDatePicker = option.enableDatePicker();
			String tip = option.getTip();
			// The row is hidden only when both are absent: no tip and no date picker.
			if(TextUtils.isEmpty(tip) && !enableDatePicker){
				rlLower.setVisibility(View.GONE);
			}
			else{
				rlLower.setVisibility(View.VISIBLE);
				// Text precedence is a non-empty picked time first, then the tip, then the
				// placeholder. For example, an empty tip with the picker enabled and no time
				// chosen shows the placeholder plus the arrow.
				tvDescLower.setText(TextUtils.isEmpty(tip)?"未选择":tip);
				if(enableDatePicker){
					// Relies on getDatePicker returning a picker whenever enableDatePicker is
					// true.
					DeliveryMethodDatePicker datePicker = option.getDatePicker();
					String text = datePicker.getSelectedTimeText();
					if(!TextUtils.isEmpty(text)){
						tvDescLower.setText(text);
					}
					ivArrowLower.setVisibility(View.VISIBLE);
				}
				else{
					ivArrowLower.setVisibility(View.GONE);
				}

			}
		}
	
	}
}
