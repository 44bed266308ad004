/*
 * A swipe-style panel that lists the installment options of an InstallmentComponent. Its action
 * bar comes from PurchaseViewInterceptor and its footer holds a warning. The constructor finds the
 * views, installs the action bar with a back button that dismisses the panel, and attaches the
 * footer. fillData builds a new adapter on every call and hands it the popupWindow. It shows the
 * footer only when the component has a non-empty warning. confirm and setTitle do nothing here.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.ui.adapter.InstallmentPickerAdapter;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentComponent;

public class InstallmentPickerView extends SwipePanel<InstallmentComponent> {

	
	private RelativeLayout rlActionBarContainer;
	private ListView lvList;// 分期列表

	private View footerView;
	private TextView tvWarning;


	public InstallmentPickerView(Context context) {
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		super((Activity) context);

		rlActionBarContainer = (RelativeLayout) vContainer.findViewById(R.id.rl_top_bar_container);
		lvList = (ListView) vContainer.findViewById(R.id.lv_list);
	
		addActionBar();
		
		// Looked up after addActionBar, because the search also covers any view that addActionBar
		// added to the container.
		View backView = rlActionBarContainer.findViewById(R.id.btn_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		footerView = View.inflate(context,
				R.layout.purchase_installment_footer_view, null);
		
		tvWarning = (TextView) footerView.findViewById(R.id.tv_warning);

		lvList.addFooterView(footerView);

	}
	
	protected void addActionBar(){
		View view = PurchaseViewInterceptor.getSubPageActionBar(activity,rlActionBarContainer,"分期购");
		// If the interceptor returns the container itself, nothing is added; any other view is
		// added so that it fills the container.
		if(view != rlActionBarContainer){
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rlActionBarContainer.addView(view,lp);
		}
	}

	@Override
	public View inflate() {
		return View.inflate(activity, R.layout.purchase_popup_installment, null);
	}

	@Override
	public void fillData(InstallmentComponent installmentComponent) {

		InstallmentPickerAdapter adapter = new InstallmentPickerAdapter(
				activity, installmentComponent, popupWindow);
		lvList.setAdapter(adapter);
		
		String warning = installmentComponent.getWarning();
		
		if(!TextUtils.isEmpty(warning)){
			tvWarning.setText(warning);
			footerView.setVisibility(View.VISIBLE);
		}else{
			footerView.setVisibility(View.GONE);
		}
		
	}
	

	@Override
	public void confirm() {
	}

	@Override
	public void setTitle(String title) {
	}
}
