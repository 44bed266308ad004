/*
 * Lets the user pick a delivery date and a time period from the date picker of a
 * ShipDatePickerComponent. makeView inflates the layout once and looks up the buttons, tips and
 * containers. bindData builds date check boxes two to a row and one row per period, then either
 * preselects the picker's stored choice or disables every period when there is no capacity.
 * curDate and curPeriod track the choice: picking a date resets the periods to that date's
 * capacity and may check a recommended one. Confirm needs both before it goes back and stores
 * them; cancel goes back and clears the stored choice.
 */
package com.taobao.android.purchase.kit.subpage;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.purchase.kit.R;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.DeliveryMethodDatePicker;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ShipDatePickerComponent;

import java.util.ArrayList;

/**
 * 送货时间选择页面
 * 
 *
 */
public class ShipDatePickerPage extends PurchaseExtPage implements View.OnClickListener {

    // 日期数据
    private ArrayList<String> dates, periods;
    // 日期CheckBox，时间段CheckBox
    private ArrayList<CheckBox> dateCheckBoxes, periodCheckBoxes;
    // 当前选择的日期、时间段
    private String curDate, curPeriod;
    // datePicker引用
    private DeliveryMethodDatePicker datePicker;
    // 视图
    private View view;
    /**
     * These views are looked up in makeView, so makeView must run before bindData uses them.
     */
    private Button btnCancel, btnConfirm;
    private TextView tvCapacityTip, tvPayTimeTip;
    private LinearLayout llDateContainer, llPeriodContainer;

    public ShipDatePickerPage(Context context) {
        super(context);
    }

    @Override
    protected View makeView() {
        if (view == null) {
            view = View.inflate(context, R.layout.purchase_page_shipdatepicker, null);
        }
        btnCancel = (Button) view.findViewById(R.id.shipdatepicker_cancel);
        btnConfirm = (Button) view.findViewById(R.id.shipdatepicker_confirm);
        tvCapacityTip = (TextView) view.findViewById(R.id.shipdatepicker_tips);
        tvPayTimeTip = (TextView) view.findViewById(R.id.shipdatepicker_timetips);
        llDateContainer = (LinearLayout) view.findViewById(R.id.shipdatepicker_datecontainer);
        llPeriodContainer = (LinearLayout) view.findViewById(R.id.shipdatepicker_timecontainer);
        return view;
    }

    @Override
    protected void bindData() {
        initControlViews();
    }

    @Override
    public void addData(Object data) {
    }

    @Override
    public String title() {
        return context.getString(R.string.Purchase_Page_ShipDatePicker_Title);
    }

    @Override
    public PageType type() {
        return PageType.SHIP_DATE_PICKER;
    }

    private void initControlViews() {

        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // If the component has no date picker, no rows are built and confirming only shows the
        // missing-date hint.
        datePicker = ((ShipDatePickerComponent) component).getDatePicker();
        if (datePicker != null) {
            // 数据
            dates = datePicker.getDates();
            periods = datePicker.getPeriods();
            // 绘制UI
            buildDateRows();
            buildPeriodRows();
            // 检测是否有适配日期
            if (datePicker.isAvailableCapacity()) {
                // 预选已选择的日期与时间段
                buildSelectedDateAndPeriod();
            } else {
                // An index of -1 asks for the pay-time text with no date chosen.
                tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
                tvCapacityTip.setVisibility(View.VISIBLE);
                // 设置全不可选
                setAllDisable();
            }
        }
    }

    /**
     * Only period boxes and the confirm button are disabled here; date boxes keep the enabled
     * state set per date. Each parent row is disabled too, because the row carries the click
     * listener.
     */
    private void setAllDisable() {
        for (CheckBox cb : periodCheckBoxes) {
            cb.setEnabled(false);
            View view = (View) cb.getParent();
            view.setEnabled(false);
            view.setClickable(false);
            cb.setChecked(false);
        }
        btnConfirm.setEnabled(false);
    }

    private void buildSelectedDateAndPeriod() {
        String selectedDate = datePicker.getSelectedDateText();
        String selectedPeriod = datePicker.getSelectedPeriod();
        // Unless both a stored date and a stored period exist, nothing is preselected and the tip
        // shows the no-date pay-time text.
        if (selectedDate == null || selectedPeriod == null) {
            tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
            return;
        }
        int selectedIndex = dates.indexOf(selectedDate);
        int selectedPeriodIndex = periods.indexOf(selectedPeriod);
        // Preselects only when both values are in the lists. refreshPeriod sets curDate and clears
        // curPeriod, so both are assigned again afterwards. Passing false applies that date's
        // period capacity without checking a recommendation.
        if (selectedIndex != -1 && selectedPeriodIndex != -1) {
            CheckBox cb = dateCheckBoxes.get(selectedIndex);
            cb.setChecked(true);
            refreshPeriod(cb, false);
            periodCheckBoxes.get(selectedPeriodIndex).setChecked(true);
            curDate = selectedDate;
            curPeriod = selectedPeriod;
        }
    }

    /**
     * Dates fill two-column rows: even indexes open a new row and use its left cell, odd ones use
     * that row's right cell and make it visible. With 5 dates, indexes 0, 2 and 4 start rows, 1
     * and 3 fill right cells, and the third row's right cell is left untouched.
     */
    private void buildDateRows() {
        dateCheckBoxes = new ArrayList<CheckBox>(dates.size());

        LinearLayout subview = null;
        int size = dates.size();
        for (int i = 0; i < size; i++) {
            String date = dates.get(i);
            if ((i & 1) == 0) {
                // dateCheckBoxes ends up in the same order as dates, which the index lookup in
                // buildSelectedDateAndPeriod relies on.
                subview = (LinearLayout) View.inflate(context, R.layout.purchase_page_shipdatepicker_container, null);
                llDateContainer.addView(subview);
                View rlLeft = subview.findViewById(R.id.container_left);
                buildDateCheckBox(rlLeft, date);
            } else {
                if (subview != null) {
                    View rlRight = subview.findViewById(R.id.container_right);
                    rlRight.setVisibility(View.VISIBLE);
                    buildDateCheckBox(rlRight, date);
                }
            }
        }
    }

    private void buildDateCheckBox(View view, final String date) {
        // A date without enough capacity gets a disabled box and a row that can't be clicked. The
        // box itself is never clickable, so taps land on the row, whose listener makes this box
        // the only checked date.
        boolean enable = datePicker.isEnoughCapacityWithDate(date);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check);
        dateCheckBoxes.add(checkBox);
        checkBox.setChecked(false);
        checkBox.setClickable(false);
        checkBox.setTag(date);
        checkBox.setText(date);
        checkBox.setEnabled(enable);
        view.setClickable(enable);
        view.setEnabled(enable);
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Tapping the date that is already checked does nothing, so the period chosen for
                // it is kept.
                if (!checkBox.isChecked()) {
                    for (CheckBox cb : dateCheckBoxes)
                        cb.setChecked(cb == checkBox);
                    refreshPeriod(checkBox, true);
                }
            }
        });
    }

    /** 刷新时间段 */
    private void refreshPeriod(CheckBox checkBox, boolean isRecommended) {
        // The date comes from the tag set in buildDateCheckBox. Each switch clears curPeriod and
        // unchecks every period. It then enables a period row only if the picker reports capacity
        // for this date and period, showing item_desc on the disabled ones.
        String date = (String) checkBox.getTag();
        curDate = date;
        curPeriod = null;
        int size = periods.size();
        for (int i = 0; i < size; i++) {
            String period = periods.get(i);
            CheckBox cb = periodCheckBoxes.get(i);
            boolean enable = datePicker.isEnoughCapacityWithDateAndPeriod(date, period);
            cb.setEnabled(enable);
            View view = (View) cb.getParent();
            view.setEnabled(enable);
            view.setClickable(enable);
            cb.setChecked(false);
            view.findViewById(R.id.item_desc).setVisibility(enable ? View.GONE : View.VISIBLE);
        }
        // The pay-time text is looked up by the date's position in dates.
        tvPayTimeTip.setText(datePicker.getPayTimeText(dates.indexOf(date)));
        // 推荐时间段
        if (isRecommended) {
            // A recommended period is checked and becomes curPeriod. Its box is found through
            // periods.indexOf, so the recommendation must be one of the listed periods.
            String period = datePicker.getRecommendedPeriodWithDate(date);
            if (period != null) {
                curPeriod = period;
                periodCheckBoxes.get(periods.indexOf(period)).setChecked(true);
            }
        }
    }

    private void buildPeriodRows() {
        // periodCheckBoxes index i matches periods index i, which refreshPeriod relies on.
        periodCheckBoxes = new ArrayList<CheckBox>(periods.size());
        for (String period : periods) {
            View vPeriod = View.inflate(context, R.layout.purchase_page_shipdatepicker_item, null);
            buildPeriodCheckBox(vPeriod, period);
            llPeriodContainer.addView(vPeriod);
        }
    }

    private void buildPeriodCheckBox(View view, String period) {
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check);
        periodCheckBoxes.add(checkBox);
        checkBox.setChecked(false);
        checkBox.setClickable(false);
        checkBox.setTag(period);
        checkBox.setText(period);
        view.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Picking a period before any date shows a hint instead of selecting it.
                if (curDate == null)
                    pageContainer.showMsg(context.getString(R.string.Purchase_Page_ShipDatePicker_DateFirstTips));
                else if (!checkBox.isChecked()) {
                    for (CheckBox cb : periodCheckBoxes)
                        cb.setChecked(cb == checkBox);
                    curPeriod = (String) checkBox.getTag();
                }
            }
        });
    }

    /** 确认提交 */
    protected void confirm(View v) {
        // Date and period must both be chosen; otherwise a hint names the missing one and the page
        // stays open.
        if (curDate == null)
            pageContainer.showMsg(context.getString(R.string.Purchase_Page_ShipDatePicker_DateTips));
        else if (curPeriod == null)
            pageContainer.showMsg(context.getString(R.string.Purchase_Page_ShipDatePicker_TimeTips));
        else {
            // Goes back first, then stores the choice in a later message posted to the current
            // thread's looper through a new Handler.
            pageContainer.back(v);
            // 保存时间段信息
            new Handler().post(new Runnable() {

                public void run() {
                    datePicker.setSelectedDateAndPeriod(curDate, curPeriod);
                }
            });
        }
    }

    /** 取消，清空所有数据 */
    private void cancel(final View v) {
        pageContainer.back(v);
        new Handler().post(new Runnable() {

            public void run() {
                // datePicker is null when the component had no picker, in which case there is
                // nothing to clear.
                if (datePicker != null)
                    datePicker.setSelectedDateAndPeriod(null, null);
            }
        });
    }

    public void onClick(View v) {
        // One listener serves both buttons and dispatches by view id; any other id is ignored.
        if (v.getId() == R.id.shipdatepicker_cancel)
            cancel(v);
        else if (v.getId() == R.id.shipdatepicker_confirm)
            confirm(v);
    }
}
