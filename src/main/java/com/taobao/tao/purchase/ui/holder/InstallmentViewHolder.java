/*
 * Renders an installment option as two rows: an upper row with a title and a checkbox, and a lower
 * row naming the chosen option that appears only while the option is checked. makeView inflates
 * the layout and caches the child views, and bindData and setEnabled then read those fields, so
 * makeView has to run before either of them. The two rows carry the event names checkInstallment
 * and selectInstallment through the BindEvent annotations.
 */
package com.taobao.tao.purchase.ui.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.magic.event.BindEvent;
import com.taobao.android.magic.event.ScanEvent;
import com.taobao.tao.purchase.core.R;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;

@ScanEvent
public class InstallmentViewHolder extends PurchaseViewHolder{
	
	@BindEvent("checkInstallment")
	public RelativeLayout rlUpper;
	@BindEvent("selectInstallment")
	public RelativeLayout rlLower;
	
	protected TextView tvTitle;
	protected TextView tvDesc;
	public CheckBox cbCheck;

	public InstallmentViewHolder(Context context) {
		super(context);
	}

	@Override
	protected View makeView() {
		View view = View.inflate(context, R.layout.purchase_installment, null);
		rlUpper = (RelativeLayout) view.findViewById(R.id.rl_upper);
		rlLower = (RelativeLayout) view.findViewById(R.id.rl_lower);

		// Both rows hold a view with the id tv_title, so each lookup is scoped to its row rather
		// than the root to reach the right one.
		tvTitle = (TextView) rlUpper.findViewById(R.id.tv_title);
		cbCheck = (CheckBox) rlUpper.findViewById(R.id.cb_check);
		tvDesc = (TextView) rlLower.findViewById(R.id.tv_desc);
		
		cbCheck.setButtonDrawable(R.drawable.purchase_checkbox_bg);
		
		// The lower row's title is fixed text and is not taken from the component.
		TextView tvLowerTitle = (TextView) rlLower.findViewById(R.id.tv_title);
		String title_lower = "分期方式";
		tvLowerTitle.setText(title_lower);
		return view;
	}

	@Override
	protected void bindData() {
		final InstallmentComponent installmentComponent = (InstallmentComponent)component;
		tvTitle.setText(installmentComponent.getTitle());
		boolean isChecked = installmentComponent.isChecked();
		cbCheck.setChecked(isChecked);
		// Only a DISABLE status makes the upper row unclickable; any other status leaves it
		// clickable.
		boolean clickable =  
				installmentComponent.getStatus() != ComponentStatus.DISABLE ? true:false;
		rlUpper.setClickable(clickable);
		// GONE keeps the hidden lower row from taking space, and its description is refreshed only
		// while checked.
		if(isChecked){
			rlLower.setVisibility(View.VISIBLE);
			tvDesc.setText(installmentComponent.getSelectedOptionName());
		}else{
			rlLower.setVisibility(View.GONE);
		}
	}

	@Override
	public void setEnabled() {
		// super runs first so isEnabled() already holds the new state when it is copied to both
		// rows and the checkbox.
		super.setEnabled();
		rlUpper.setEnabled(this.isEnabled());
		cbCheck.setEnabled(this.isEnabled());
		rlLower.setEnabled(this.isEnabled());
	}
	
}
