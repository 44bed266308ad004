package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.kit.view.holder.LabelViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.basic.LabelComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;

import java.util.ArrayList;

/**
 * Slide-in panel for choosing a delivery date and a time period. Dates are laid out two per row.
 * One shared list of period rows is re-enabled for whichever date is checked.
 */
public class ShipDatePickerPanel extends SwipePanel<ShipDatePickerComponent>  implements View.OnClickListener{
    /**显示容量不足提示的Cell*/
    private TextView tvCapacityTip;
    /**显示付款后剩余时间的Cell*/
    private TextView tvPayTimeTip;
	
	private LinearLayout llDateContainer;
	private LinearLayout llPeriodContainer;
	
	private ArrayList<String> dates;
	private ArrayList<String> periods;
	private ArrayList<CheckBox> dateCheckBoxes;
	private ArrayList<CheckBox> periodCheckBoxes;
	
	private String curDate;
	private String curPeriod;
	
	private DeliveryMethodDatePicker datePicker;

	private LabelComponent labelComponent;
	private FrameLayout topTiplayout;
	private LabelViewHolder labelViewHolder;  //描述布局viewholder
	private Button btnCancel;
	private Button btnConfirm;
	
	public ShipDatePickerPanel(Activity activity) {
		super(activity);
	}
	
	@Override
	public View inflate(){
		View vContent = View.inflate(activity, R.layout.purchase_panel_shipdatepicker, null);
		this.btnCancel = (Button) vContent.findViewById(R.id.shipdatepicker_cancel);
        this.btnConfirm = (Button) vContent.findViewById(R.id.shipdatepicker_confirm);
        this.tvCapacityTip = (TextView) vContent.findViewById(R.id.tv_tips);
        this.tvPayTimeTip = (TextView) vContent.findViewById(R.id.shipdatepicker_timetips);
		this.llDateContainer = (LinearLayout) vContent.findViewById(R.id.shipdatepicker_datecontainer);
		this.llPeriodContainer = (LinearLayout) vContent.findViewById(R.id.shipdatepicker_timecontainer);
        this.topTiplayout = (FrameLayout) vContent.findViewById(R.id.v_float);
        labelViewHolder = new LabelViewHolder(activity);
        View view = labelViewHolder.initView();
        topTiplayout.removeAllViews();
        topTiplayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return vContent;
	}
	
	@Override
	public void fillData(ShipDatePickerComponent data) {
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
        // The cancel button is shown when there is no date picker, or when the picker allows
        // cancelling; otherwise it is hidden.
        btnCancel.setVisibility(data.getDatePicker() == null ? View.VISIBLE : data.getDatePicker().isEnableCancel() ? View.VISIBLE : View.GONE);
		
		setTitle(activity.getString(R.string.Purchase_Panel_ShipDatePicker_Title));
		
		this.datePicker = data.getDatePicker();
		// The title and buttons are already set up, but without a picker no rows are built.
		if(datePicker == null){
			return;
		}
		
		this.dates = datePicker.getDates();
		this.periods = datePicker.getPeriods();
		
		buildDateRows();
		buildPeriodRows();
        // With no capacity at all, the pay-time tip gets index -1, the capacity tip is shown, and
        // every period plus the confirm button is disabled.
        if (datePicker.isAvailableCapacity()) {
            buildSelectedDateAndPeriod();
        } else {
            tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
            tvCapacityTip.setVisibility(View.VISIBLE);
            setAllDisable();
        }

		labelComponent = datePicker.getTopLabelCompnent();
		if (labelComponent != null) {
			labelViewHolder.bindComponent(labelComponent);
			topTiplayout.setVisibility(View.VISIBLE);
		} else {
			topTiplayout.setVisibility(View.GONE);
		}
	}

    /**
     * Only period rows and confirm are disabled; date rows keep the per-date state from
     * buildDateCheckBox. Each period checkbox's parent must be its row, holding a tv_desc view.
     */
    private void setAllDisable() {
        for (CheckBox cb : this.periodCheckBoxes) {
            cb.setEnabled(false);
            View item = (View)cb.getParent();
            item.setEnabled(false);
            item.setClickable(false);
            cb.setChecked(false);
            item.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
        }
        btnConfirm.setEnabled(false);
    }

    private void buildSelectedDateAndPeriod() {
        String date = datePicker.getSelectedDateText();
        String time = datePicker.getSelectedPeriod();

        // With no preselected date or period, only the pay-time tip (index -1) is shown and
        // nothing is checked.
        if ((date == null) || (time == null)) {
            this.tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
            return;
        }

        int dateIdx = this.dates.indexOf(date);
        int timeIdx = this.periods.indexOf(time);

        // A preselection that is not in the lists leaves every row unchecked.
        if ((dateIdx == -1) || (timeIdx == -1)) {
            return;
        }

        CheckBox cb = this.dateCheckBoxes.get(dateIdx);
        cb.setChecked(true);
        // Passing false stops the recommended period from replacing the saved one. refreshPeriod
        // also clears curPeriod, so both fields are restored below.
        refreshPeriod(cb, false);

        cb = this.periodCheckBoxes.get(timeIdx);
        cb.setChecked(true);

        this.curDate = date;
        this.curPeriod = time;
    }
	
	/**根据传入的天数构造菜单行，每行最多两项*/
	private void buildDateRows(){
		// Even indexes start a new row in its left cell; odd indexes fill that row's right cell.
		// For example, 5 dates give 3 rows, and only the left cell of the last row is filled.
		// dateCheckBoxes keeps the same order as dates, which the indexOf lookups rely on.
		dateCheckBoxes = new ArrayList<CheckBox>(dates.size());
		
		int count = dates.size();
		String date;
		View rlLeft;
		View rlRight;
		LinearLayout subview = null;
		for(int i=0;i<count;i++){
			date = dates.get(i);
			
			if((i & 1) == 0){
				subview = (LinearLayout)View.inflate(activity, R.layout.purchase_panel_shipdatepicker_container, null);
				llDateContainer.addView(subview);
				
				rlLeft = subview.findViewById(R.id.container_left);
				buildDateCheckBox(rlLeft, date);
				continue;
			}
			if(subview == null){
				continue;
			}
			rlRight = subview.findViewById(R.id.container_right);
			rlRight.setVisibility(View.VISIBLE);
			
			buildDateCheckBox(rlRight, date);
		}
	}
	
	/**构造日期选择菜单*/
	private void buildDateCheckBox(View view, String date){
		final boolean enable = datePicker.isEnoughCapacityWithDate(date);

		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.item_check);
		dateCheckBoxes.add(checkBox);
		
		checkBox.setChecked(false);
		
		// The checkbox does not take taps itself. The row view handles them, so checked state
		// changes only in code.
		checkBox.setClickable(false);
		checkBox.setTag(date);
		checkBox.setText(date);
		checkBox.setEnabled(enable);

		view.setClickable(enable);
		view.setEnabled(enable);
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tapping the date that is already checked does nothing, so the chosen period is
				// kept.
				if(checkBox.isChecked()){
					return;
				}
				
				for(CheckBox cb : dateCheckBoxes){
					cb.setChecked(cb == checkBox);
				}
				refreshPeriod(checkBox, true);
			}
		});
	}
	
	/**当选中日期改变时，重新设置时间段。需要判断是否可选，选中推荐项。
	 * @param isAutoCheckTime 是否需要自动选中时间段*/
	private void refreshPeriod(CheckBox checkBox, boolean isAutoCheckTime){
		String date = (String)checkBox.getTag();
		this.curDate = date;
		this.curPeriod = null;
		
		int size = periods.size();
		CheckBox cb;
		String time;
		View item;
		boolean enable;
		for(int i=0;i<size;i++){
			time = periods.get(i);
			
			cb = periodCheckBoxes.get(i);
			enable = datePicker.isEnoughCapacityWithDateAndPeriod(date, time);
			cb.setEnabled(enable);
			
			item = (View)cb.getParent();
			item.setEnabled(enable);
			item.setClickable(enable);
			
			cb.setChecked(false);
			
			item.findViewById(R.id.tv_desc).setVisibility(enable ? View.GONE : View.VISIBLE);
		}
		
		this.tvPayTimeTip.setText(datePicker.getPayTimeText(this.dates.indexOf(date)));
		
		if(isAutoCheckTime){
			String recommend = datePicker.getRecommendedPeriodWithDate(date);
			if(recommend != null){
				this.curPeriod = recommend;
				// This relies on the recommended period being an entry of periods, because the
				// checkbox is found by its index there.
				cb = periodCheckBoxes.get(this.periods.indexOf(recommend));
				cb.setChecked(true);
			}
		}
	}
	
	/**构造时间段可选菜单*/
	private void buildPeriodRows(){
		// periodCheckBoxes keeps the same order as periods, because refreshPeriod looks checkboxes
		// up by position.
		periodCheckBoxes = new ArrayList<CheckBox>(periods.size());

		for(String item : periods){
			View view = View.inflate(activity, R.layout.purchase_panel_shipdatepicker_item, null);
			buildPeriodCheckBox(view, item);
			llPeriodContainer.addView(view);
		}
	}
	
	/**构造时间段选择菜单*/
	private void buildPeriodCheckBox(View view, String period){
		final CheckBox checkBox = (CheckBox)view.findViewById(R.id.item_check);
		periodCheckBoxes.add(checkBox);
		
		checkBox.setChecked(false);
		
		checkBox.setClickable(false);
		checkBox.setTag(period);
		checkBox.setText(period);
		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// No period can be picked until a date has been chosen. Period rows are not
				// limited by capacity until refreshPeriod runs.
				if(curDate == null){
					Toast.makeText(activity, activity.getString(R.string.Purchase_Panel_ShipDatePicker_DateFirstTips), Toast.LENGTH_SHORT).show();
					return;
				}
				
				if(checkBox.isChecked()){
					return;
				}
				
				for(CheckBox cb : periodCheckBoxes){
					cb.setChecked(cb == checkBox);
				}
				curPeriod = (String)checkBox.getTag();
			}
		});
	}

	@Override
	public void confirm() {
		if(curDate == null){
			Toast.makeText(activity, activity.getString(R.string.Purchase_Panel_ShipDatePicker_DateTips), Toast.LENGTH_SHORT).show();
			return;
		}
		if(curPeriod == null){
			Toast.makeText(activity, activity.getString(R.string.Purchase_Panel_ShipDatePicker_TimeTips), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The panel closes first. The selection is posted to a later turn of this thread's looper,
		// so it is applied only after dismiss returns.
		dismiss();

		new Handler().post(new Runnable() {
			@Override
			public void run() {
				datePicker.setSelectedDateAndPeriod(curDate, curPeriod);
			}
		});
	}
	
	/**
	 * Cancelling stores a null date and period, which clears any earlier selection.
	 */
	private void cancel() {
		dismiss();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (datePicker != null) {
					datePicker.setSelectedDateAndPeriod(null, null);
				}
			}
		});
	}

	@Override
	public void onClick(View v){
		if (v.getId() == R.id.shipdatepicker_cancel) {
			cancel();
		} else if (v.getId() == R.id.shipdatepicker_confirm) {
			confirm();
		}
	}
}
