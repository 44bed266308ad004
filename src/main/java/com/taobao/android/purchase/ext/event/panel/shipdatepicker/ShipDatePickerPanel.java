/*
 * Drives a swipe panel where the user picks a delivery date and then a time period, backed by the
 * SelectDeliveryDatePicker inside SelectDeliveryTime. inflate creates the views and the top tip
 * label, so it must run before fillData, which uses those fields. fillData builds date boxes two
 * per row and one period box per period, then either restores the stored choice or disables every
 * period when there is no capacity. curDate and curPeriod hold the live choice and are shared by
 * the click handlers, refreshPeriod and confirm. Confirm writes the choice back to the picker, and
 * cancel clears it; both do so after dismiss.
 */
package com.taobao.android.purchase.ext.event.panel.shipdatepicker;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.android.purchase.ext.event.panel.SwipePanel;
import com.taobao.android.purchase.ext.event.panel.label.LabelComponent;
import com.taobao.android.purchase.ext.event.panel.label.LabelViewHolder;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 发货时间选择面板
 */
public class ShipDatePickerPanel extends SwipePanel<SelectDeliveryTime> implements View.OnClickListener {

  /** 面板组件 */
  private Button btnCancel;
  private Button btnConfirm;
  private TextView tvCapacityTip;
  private TextView tvPayTimeTip;

  private LinearLayout llDateContainer;
  private LinearLayout llPeriodContainer;

  /** 日期选择器数据 */
  private SelectDeliveryDatePicker datePicker;
  private LabelComponent labelComponent;
  /** 日期列表 */
  private ArrayList<String> dates;
  /** 时间段列表 */
  private List<String> periods;
  /** 日期选择器列表 */
  private ArrayList<CheckBox> dateCheckBoxes;
  /** 时间段选择器列表 */
  private ArrayList<CheckBox> periodCheckBoxes;

  /** 当前选中的日期及时间段 */
  private String curDate;
  private String curPeriod;
  private FrameLayout topTiplayout;
  private LabelViewHolder labelViewHolder;

  public ShipDatePickerPanel(Context context) {
    super(context);
  }

  @Override
  public View inflate() {
    View view = View.inflate(mContext, R.layout.ali_purchase_ext_panel_shipdatepicker, null);
    btnCancel = (Button) view.findViewById(R.id.shipdatepicker_cancel);
    btnConfirm = (Button) view.findViewById(R.id.shipdatepicker_confirm);

    tvCapacityTip = (TextView) view.findViewById(R.id.tv_tips);
    tvPayTimeTip = (TextView) view.findViewById(R.id.shipdatepicker_timetips);

    llDateContainer = (LinearLayout) view.findViewById(R.id.shipdatepicker_datecontainer);
    llPeriodContainer = (LinearLayout) view.findViewById(R.id.shipdatepicker_timecontainer);

    topTiplayout = (FrameLayout) view.findViewById(R.id.v_float);
    labelViewHolder = new LabelViewHolder(mContext);
    View labelView = labelViewHolder.makeView(null);
    topTiplayout.removeAllViews();
    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    topTiplayout.addView(labelView, lp);
    return view;
  }

  @Override
  public void fillData(SelectDeliveryTime data) {
    btnCancel.setOnClickListener(this);
    btnConfirm.setOnClickListener(this);
    // Cancel is hidden only when picker data exists and forbids cancelling; with no picker data it
    // stays visible.
    btnCancel.setVisibility(data.getSelectDatePicker() != null && !data.getSelectDatePicker().isEnableCancel() ? View.GONE : View.VISIBLE);
    setTitle(mContext.getString(R.string.Purchase_Panel_ShipDatePicker_Title));

    datePicker = data.getSelectDatePicker();
    // With no picker nothing is built and curDate stays null, so confirm can only show the date
    // toast.
    if (datePicker != null) {
      dates = datePicker.getDates();
      periods = datePicker.getPeriods();

      // 构建日期选择器
      buildDateRows();
      // 构建时间段选择器
      buildPeriodRows();

      // Without capacity the pay-time tip uses index -1 as if nothing were chosen; date boxes keep
      // the per-date enabled state set in buildDateCheckBox.
      if (datePicker.isAvailableCapacity()) {
        // 根据当前选择的日期创建
        buildSelectedDateAndPeriod();
      } else {
        tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
        tvCapacityTip.setVisibility(View.VISIBLE);
        setAllDisable();
      }
      labelComponent = datePicker.getTips();
      if (labelComponent != null) {
        labelViewHolder.bindData(labelComponent);
        topTiplayout.setVisibility(View.VISIBLE);
      } else {
        topTiplayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Only period rows and the confirm button are disabled here; each period is unchecked and its
   * tv_desc note is shown.
   */
  private void setAllDisable() {
    for (CheckBox cb : periodCheckBoxes) {
      cb.setEnabled(false);
      View view = (View) cb.getParent();
      view.setEnabled(false);
      view.setClickable(false);
      cb.setChecked(false);
      view.findViewById(R.id.tv_desc).setVisibility(View.VISIBLE);
    }
    btnConfirm.setEnabled(false);
  }

  /**
   * Needs dateCheckBoxes and periodCheckBoxes to be built already. If either stored text is
   * missing from its list, nothing is checked and curDate and curPeriod stay null.
   */
  private void buildSelectedDateAndPeriod() {
    String selectedDate = datePicker.getSelectedDateText();
    String selectedPeriod = datePicker.getSelectedPeriods();

    // 如果没有选中日期及时间段, 则只显示默认的支付时间提示
    if (selectedDate == null || selectedPeriod == null) {
      tvPayTimeTip.setText(datePicker.getPayTimeText(-1));
    } else {
      // 如果日期及时间段能在列表中找到, 则直接选中它们
      int selectedIndex = dates.indexOf(selectedDate);
      int selectedPeriodIndex = periods.indexOf(selectedPeriod);

      if (selectedIndex != -1 && selectedPeriodIndex != -1) {
        // 日期
        CheckBox cb = dateCheckBoxes.get(selectedIndex);
        cb.setChecked(true);
        // 刷新可用时间段, 不推荐默认选中
        refreshPeriod(cb, false);

        // 时间段
        cb = periodCheckBoxes.get(selectedPeriodIndex);
        cb.setChecked(true);

        curDate = selectedDate;
        curPeriod = selectedPeriod;
      }
    }
  }

  /**
   * Each even index inflates a new row and fills its left slot, and each odd index reveals the
   * right slot of that same row. For example, three dates give two rows, and the second row fills
   * only its left slot. Boxes are added in list order, so dateCheckBoxes index i matches dates
   * index i.
   */
  private void buildDateRows() {
    dateCheckBoxes = new ArrayList<CheckBox>(dates.size());

    int size = dates.size();
    LinearLayout subview = null;
    for (int i = 0; i < size; ++i) {
      final String date = dates.get(i);
      if ((i & 1) == 0) {// 偶数
        subview = (LinearLayout) View.inflate(mContext, R.layout.ali_purchase_ext_panel_shipdatepicker_container, null);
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

  /**
   * The box itself is not clickable; the slot view takes the click. The tag keeps the date text
   * that refreshPeriod reads back.
   */
  private void buildDateCheckBox(View view, String date) {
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

      @Override
      public void onClick(View v) {
        // Tapping the date that is already checked does nothing. Otherwise exactly one date box is
        // left checked, and the periods are refreshed with the recommended one preselected.
        if (!checkBox.isChecked()) {
          for (CheckBox cb : dateCheckBoxes) {
            cb.setChecked(cb == checkBox);
          }
          refreshPeriod(checkBox, true);
        }
      }
    });
  }

  /**
   * Switches curDate to the tapped date and clears curPeriod. periods[i] is paired with
   * periodCheckBoxes[i], which were built in the same order. Each period is enabled only if the
   * date and period together have capacity, and its tv_desc note is shown when they do not. All
   * period boxes are unchecked first.
   */
  private void refreshPeriod(CheckBox checkBox, boolean isRecommended) {
    String date = (String) checkBox.getTag();

    curDate = date;
    curPeriod = null;
    // 刷新可用时间段
    int size = periods.size();
    for (int i = 0; i < size; ++i) {
      String period = periods.get(i);
      CheckBox cb = periodCheckBoxes.get(i);

      boolean enable = datePicker.isEnoughCapacityWithDateAndPeriod(date, period);

      cb.setEnabled(enable);
      View view = (View) cb.getParent();
      view.setEnabled(enable);
      view.setClickable(enable);
      cb.setChecked(false);
      View viewDesc = view.findViewById(R.id.tv_desc);
      viewDesc.setVisibility(enable ? View.GONE : View.VISIBLE);
    }

    tvPayTimeTip.setText(datePicker.getPayTimeText(dates.indexOf(date)));
    // The recommended period, when there is one, becomes both the checked box and curPeriod.
    if (isRecommended) {
      // 选中推荐的时间段
      String period = datePicker.getRecommendedPeriodWithDate(date);
      if (period != null) {
        curPeriod = period;
        CheckBox cb = periodCheckBoxes.get(periods.indexOf(period));
        cb.setChecked(true);
      }
    }
  }

  /**
   * One item is added per period, in list order, so box indices line up with periods.
   */
  private void buildPeriodRows() {
    periodCheckBoxes = new ArrayList<CheckBox>(periods.size());
    for (String period : periods) {
      View vPeriod = View.inflate(mContext, R.layout.ali_purchase_ext_panel_shipdatepicker_item, null);
      buildPeriodCheckBox(vPeriod, period);
      llPeriodContainer.addView(vPeriod);
    }
  }

  /**
   * No enabled state is set here; refreshPeriod or setAllDisable sets it later.
   */
  private void buildPeriodCheckBox(View view, String period) {
    final CheckBox checkBox = (CheckBox) view.findViewById(R.id.item_check);
    periodCheckBoxes.add(checkBox);

    checkBox.setChecked(false);
    checkBox.setClickable(false);
    checkBox.setTag(period);
    checkBox.setText(period);

    view.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // A period tap before any date is chosen only shows a hint.
        if (curDate == null) {
          Toast.makeText(mContext, mContext.getString(R.string.Purchase_Panel_ShipDatePicker_DateFirstTips), Toast.LENGTH_SHORT).show();
        } else {
          // 如果未选中
          if (!checkBox.isChecked()) {
            for (CheckBox cb : periodCheckBoxes) {
              cb.setChecked(cb == checkBox);
            }
            curPeriod = (String) checkBox.getTag();
          }
        }
      }
    });
  }

  @Override
  public void confirm() {
    // The panel stays open until both a date and a period are chosen.
    if (curDate == null) {
      Toast.makeText(mContext, mContext.getString(R.string.Purchase_Panel_ShipDatePicker_DateTips), Toast.LENGTH_SHORT).show();
    } else if (curPeriod == null) {
      Toast.makeText(mContext, mContext.getString(R.string.Purchase_Panel_ShipDatePicker_TimeTips), Toast.LENGTH_SHORT).show();
    } else {
      dismiss();
      // The write-back and callback are posted to the current thread's looper, so they run after
      // the dismiss call and the current click have finished.
      new Handler().post(new Runnable() {

        @Override
        public void run() {
          // 设置选好的时间
          datePicker.setSelectedDateAndPeriod(curDate, curPeriod);
          ShipDatePickerPanel.this.onPanelConfirm();
        }
      });
    }
  }

  /**
   * Cancel also fires onPanelConfirm, after clearing the stored choice to nulls, so that one
   * callback reports both outcomes.
   */
  private void cancel() {
    dismiss();
    new Handler().post(new Runnable() {

      @Override
      public void run() {
        // 清空选择
        if (datePicker != null) {
          datePicker.setSelectedDateAndPeriod(null, null);
        }
        ShipDatePickerPanel.this.onPanelConfirm();
      }
    });
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.shipdatepicker_cancel) {
      cancel();
    } else if (v.getId() == R.id.shipdatepicker_confirm) {
      confirm();
    }
  }



}
