/*
 * Shows the gifts of an ActivityComponent in a list, with an optional summary header above them.
 * show copies each gift's selected flag into prevSelected before the list appears. The back button
 * and the system back key both write that copy back onto the gifts. Confirm closes the popup only
 * when the component's quantity check passes; otherwise it shows the check's message as a toast
 * and stays open.
 */
package com.taobao.tao.purchase.ui.popup;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.android.purchase.kit.view.adapter.GiftPickAdapter;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ActivityGift;

import java.util.List;

public class GiftPickerView extends BasePopupWindow {
	private View headerView;
	private TextView tvSummary;
	private ListView lvList;

	private ActivityComponent activityComponent;
	/**
	 * Holds the selected flag of each gift at the moment show ran, at the same index as the gift
	 * in getGifts().
	 */
	public boolean[] prevSelected;

	public GiftPickerView(Context context) {
		super(context, R.layout.purchase_popup_window);
		lvList = (ListView) view.findViewById(R.id.lv_list);
		lvList.setBackgroundColor(Color.parseColor("#eeeeee"));

		headerView = View.inflate(context, R.layout.purchase_gift_header_view, null);
		tvSummary = (TextView) headerView.findViewById(R.id.tv_summary);
		lvList.addHeaderView(headerView);

		// Replaces the base listener on the confirm button, so it now calls confirm directly. The
		// base onClick still handles the back button.
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	@Override
	public void show(View parent, Component component) {
		this.activityComponent = (ActivityComponent) component;
		// The snapshot is taken before the adapter is attached, so back restores the state the
		// popup opened with.
		backupPrevSelectedInfo(activityComponent.getGifts());

		String summary = activityComponent.getSummary();
		// Only null hides the header; an empty summary keeps it visible with blank text.
		if (summary != null) {
			tvSummary.setText(summary);
			headerView.setVisibility(View.VISIBLE);
		} else {
			headerView.setVisibility(View.GONE);
		}

		GiftPickAdapter giftPickerAdapter = new GiftPickAdapter(context, activityComponent.getGifts());
		lvList.setAdapter(giftPickerAdapter);
		super.show(parent, component);
	}

	@Override
	protected void addActionBar() {
		View innerActionBar = PurchaseViewInterceptor.getSubPageActionBar(context, rlActionBarContainer, "选择赠品");
		if (innerActionBar != rlActionBarContainer) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlActionBarContainer.addView(innerActionBar, layoutParams);
		}
	}

	private void backupPrevSelectedInfo(List<ActivityGift> gifts) {
		// A null list gives a zero-length array. For example, three gifts selected true, false,
		// true give {true, false, true}.
		int size = gifts != null ? gifts.size() : 0;
		prevSelected = new boolean[size];
		for (int i = 0; i < size; i++) {
			prevSelected[i] = gifts.get(i).isSelected();
		}
	}

	/**
	 * Restores by position, which assumes getGifts() returns the list in the same order it had at
	 * show time.
	 */
	private void recoveryPrevSelectedInfo(List<ActivityGift> gifts) {
		if (gifts != null) {
			for (int i = 0; i < prevSelected.length; i++) {
				gifts.get(i).setSelected(prevSelected[i]);
			}
		}
	}

	@Override
	protected void confirm() {
		Pair<Boolean, String> ret = activityComponent.isValidQuantity();
		// first carries the validity and second carries the message to show when the quantity is
		// rejected.
		if (ret.first) {
			popupWindow.dismiss();
		} else {
			PurchaseUtils.showToast(ret.second);
		}
	}

	@Override
	protected void onBack() {
		recoveryPrevSelectedInfo(activityComponent.getGifts());
	}

	@Override
	protected void onSystemBack() {
		recoveryPrevSelectedInfo(activityComponent.getGifts());
	}
}
