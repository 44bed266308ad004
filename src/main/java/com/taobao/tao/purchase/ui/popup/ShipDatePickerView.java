/*
 * Lets the user pick a delivery date and time period from the date picker of the selected delivery
 * option. show lays out one checkbox per date, two per row, and one checkbox per period. It then
 * either restores the saved choice or, when the picker reports no capacity, shows the capacity tip
 * and disables every period. Clicking a date re-checks each period's capacity for that date and
 * may preselect a recommended period, with curDate and curPeriod tracking the choice. Confirm and
 * cancel both dismiss the popup and then post a write back through setSelectedDateAndPeriod: the
 * chosen pair for confirm, nulls for cancel.
 */
package com.taobao.tao.purchase.ui.popup;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.PurchaseViewInterceptor;
import com.taobao.tao.purchase.utils.PurchaseUtils;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodOption;

import java.util.ArrayList;

public class ShipDatePickerView extends BasePopupWindow {
	private LinearLayout llDateContainer;
	private LinearLayout llPeriodContainer;
	private TextView tvPayTimeTip;
	private TextView tvCapacityTip;

	private DeliveryMethodDatePicker datePicker;
	private ArrayList<String> dates;
	private ArrayList<String> periods;

	/**
	 * A null curDate or curPeriod means that part is not chosen yet; confirm rejects either one
	 * being null.
	 */
	private String curDate;
	private String curPeriod;
	/**
	 * Index-aligned with dates, so dates.indexOf gives the checkbox position. periodCheckBoxes is
	 * aligned with periods the same way.
	 */
	private ArrayList<CheckBox> dateCheckBoxes;
	private ArrayList<CheckBox> periodCheckBoxes;

	public ShipDatePickerView(Context context) {
		super(context, R.layout.purchase_delivery_popup);
		llDateContainer = (LinearLayout) view.findViewById(R.id.ll_select_date_container);
		llPeriodContainer = (LinearLayout) view.findViewById(R.id.ll_select_time_container);
		tvPayTimeTip = (TextView) view.findViewById(R.id.tv_pay_time_tip);
		tvCapacityTip = (TextView) view.findViewById(R.id.tv_capacity_tip);

		Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
	}

	@Override
	protected void addActionBar() {
		View innerActionBar = PurchaseViewInterceptor.getSubPageActionBar(context, rlActionBarContainer, "配送时间");
		if (innerActionBar != rlActionBarContainer) {
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			rlActionBarContainer.addView(innerActionBar, layoutParams);
		}
	}

	@Override
	public void show(View parent, Component component) {
		DeliveryMethodComponent deliveryMethodComponent = (DeliveryMethodComponent) component;
		DeliveryMethodOption curSelectedOption = deliveryMethodComponent.getSelectedOption();
		datePicker = curSelectedOption.getDatePicker();
		dates = datePicker.getDates();
		periods = datePicker.getPeriods();

		// step 1: build date list, but default is none selected.
		buildDateRows();

		// step 2: build period list, but default is none selected.
		buildPeriodRows();

		// step 3: select the saved date and period if there is capacity, else show the tips and disable all periods
		if (datePicker.isAvailableCapacity()) {
			buildSelectedDateAndPeriod();
		} else {
			// An index of -1 asks the picker for its pay-time text with no date chosen.
			tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
			tvCapacityTip.setVisibility(View.VISIBLE);
			setAllDisable();
		}

		super.show(parent, component);
	}

	private void setAllDisable() {
		// Unchecks each period and disables both the box and its parent row, so no period can be
		// picked.
		for (CheckBox cb : periodCheckBoxes) {
			cb.setEnabled(false);
			View rlContainer = (View) cb.getParent();
			rlContainer.setEnabled(false);
			rlContainer.setClickable(false);
			cb.setChecked(false);
		}
	}

	private void buildSelectedDateAndPeriod() {
		String selectedDate = datePicker.getSelectedDateText();
		String selperiod = datePicker.getSelectedPeriod();
		// When either saved value is missing, nothing is preselected; only the no-date pay-time
		// text is set.
		if (selectedDate == null || selperiod == null) {
			tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
			return;
		}
		int dateIndex = dates.indexOf(selectedDate);
		int periodIndex = periods.indexOf(selperiod);
		// When a saved value is not in the current lists, everything stays unselected and the tip
		// text is left unchanged.
		if (dateIndex == -1 || periodIndex == -1) {
			return;
		}

		CheckBox dateCheckbox = dateCheckBoxes.get(dateIndex);
		dateCheckbox.setChecked(true);
		// false skips the recommended period, because the saved period is checked right after.
		// refreshPeriod clears curPeriod, so both fields are reassigned below.
		refreshPeriod(dateCheckbox, false);

		CheckBox periodCheckbox = periodCheckBoxes.get(periodIndex);
		periodCheckbox.setChecked(true);

		curDate = selectedDate;
		curPeriod = selperiod;
	}

	private void buildDateRows() {
		dateCheckBoxes = new ArrayList<CheckBox>(dates.size());
		LinearLayout vDateRow = null;
		int dateSize = dates.size();
		for (int i = 0; i < dateSize; i++) {
			String date = dates.get(i);
			// Even indexes start a new row in its left cell, and odd indexes fill the right cell
			// of that row. With five dates, 0 and 1 share row one, 2 and 3 share row two, and 4
			// sits alone in row three, whose right cell is never made visible.
			if ((i & 1) == 0) {
				vDateRow = (LinearLayout) View.inflate(context, R.layout.purchase_ship_date_row, null);
				llDateContainer.addView(vDateRow);

				View rlLeft = vDateRow.findViewById(R.id.rl_left);

				TextView textView = (TextView) rlLeft.findViewById(R.id.tv_title);
				textView.setText(date);
				buildDateCheckBox(rlLeft, date);
			} else if (vDateRow != null) {
				View rlRight = vDateRow.findViewById(R.id.rl_right);
				rlRight.setVisibility(View.VISIBLE);

				TextView textView = (TextView) rlRight.findViewById(R.id.tv_title);
				textView.setText(date);
				buildDateCheckBox(rlRight, date);
			}
		}
	}

	private void buildDateCheckBox(View view, String date) {
		boolean enable = datePicker.isEnoughCapacityWithDate(date);

		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		dateCheckBoxes.add(checkBox);
		checkBox.setButtonDrawable(R.drawable.purchase_checkbox_bg);
		checkBox.setChecked(false);
		// The box itself is not clickable, so taps reach the container listener, which keeps only
		// one date checked.
		checkBox.setClickable(false);
		checkBox.setTag(date);
		checkBox.setEnabled(enable);

		view.setClickable(enable);
		view.setEnabled(enable);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the already-checked date does nothing, which keeps the current period
				// choice.
				if (!checkBox.isChecked()) {
					for (CheckBox cb : dateCheckBoxes) {
						cb.setChecked(cb == checkBox);
					}
					refreshPeriod(checkBox, true);
				}
			}
		});
	}

	private void refreshPeriod(CheckBox checkBox, boolean recommendPeriod) {
		String date = (String) checkBox.getTag();
		curDate = date;
		// Changing the date drops any period, since its capacity depends on the date.
		curPeriod = null;

		int periodSize = periods.size();
		for (int i = 0; i < periodSize; i++) {
			String period = periods.get(i);
			CheckBox cb = periodCheckBoxes.get(i);
			boolean isEnable = datePicker.isEnoughCapacityWithDateAndPeriod(date, period);
			cb.setEnabled(isEnable);
			View vContainer = (View) cb.getParent();
			vContainer.setEnabled(isEnable);
			vContainer.setClickable(isEnable);
			cb.setChecked(false);
			View vDesc = vContainer.findViewById(R.id.tv_desc);
			// The description is shown only for periods that lack capacity on this date.
			vDesc.setVisibility(isEnable ? View.GONE : View.VISIBLE);
		}
		// The pay-time text is looked up by the date's position in dates.
		tvPayTimeTip.setText(datePicker.getPayTimeText(dates.indexOf(date)));

		// select the recommended period
		if (recommendPeriod) {
			// Recommendation applies only on a user tap; the saved-choice restore passes false.
			String selPeriod = datePicker.getRecommendedPeriodWithDate(date);
			if (selPeriod != null) {
				curPeriod = selPeriod;
				CheckBox cb = periodCheckBoxes.get(periods.indexOf(selPeriod));
				cb.setChecked(true);
			}
		}
	}

	private void buildPeriodRows() {
		periodCheckBoxes = new ArrayList<CheckBox>(periods.size());
		for (String period : periods) {
			View vPeriod = View.inflate(context, R.layout.purchase_ship_period_row, null);
			TextView textView = (TextView) vPeriod.findViewById(R.id.tv_title);
			textView.setText(period);
			buildPeriodCheckBox(vPeriod, period);
			llPeriodContainer.addView(vPeriod);
		}
	}

	private void buildPeriodCheckBox(View view, String period) {
		final CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_check);
		periodCheckBoxes.add(checkBox);
		checkBox.setButtonDrawable(R.drawable.purchase_checkbox_bg);
		checkBox.setChecked(false);
		checkBox.setClickable(false);
		checkBox.setTag(period);

		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A period can only be picked after a date, because curDate is what refreshPeriod
				// sets.
				if (curDate == null) {
					PurchaseUtils.showToast("请先选择日期");
				} else if (!checkBox.isChecked()) {
					for (CheckBox cb : periodCheckBoxes) {
						cb.setChecked(cb == checkBox);
					}
					curPeriod = (String) checkBox.getTag();
				}
			}
		});
	}

	@Override
	protected void confirm() {
		if (curDate == null) {
			PurchaseUtils.showToast("请选择日期");
		} else if (curPeriod == null) {
			PurchaseUtils.showToast("请选择时间");
		} else {
			popupWindow.dismiss();
			// The write is posted so it runs after the dismissal has been handled.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					datePicker.setSelectedDateAndPeriod(curDate, curPeriod);
				}
			});
		}
	}
	
	private void cancel() {
		popupWindow.dismiss();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				// Clearing both values records that no delivery time is chosen.
				datePicker.setSelectedDateAndPeriod(null, null);
			}
		});
	}
}
