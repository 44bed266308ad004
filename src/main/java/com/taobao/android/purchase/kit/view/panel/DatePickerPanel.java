/*
 * Bottom popup for choosing a date, plus a time when the mode is DATE_AND_TIME. fillData pushes
 * the bounds and start value into the DatePickerBoard and keeps Calendar copies of the bounds.
 * Each change on the board comes back to onDateChanged, which checks the bounds first and only
 * then asks the optional OnDateChangedListener, setting the alert text and the OK button state
 * from the result. confirm hands the board's current date and period to the
 * OnDateSelectedListener.
 */
package com.taobao.android.purchase.kit.view.panel;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.ui.widget.DatePickerBoard;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerBase;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerMode;

import java.util.Calendar;

/**
 * 从底部弹出日期时间选择器，性质类似于showAsDropDown
 */

public class DatePickerPanel extends PopupPanel<DatePickerBase> implements DatePickerBoard.OnDateChangedListener {

	private DatePickerBoard datePickerBoard;

	/**
	 * Calendar copies of the bounds, used only for comparisons and alert text. fillData or the
	 * setters must set them before the board reports a change.
	 */
	private Calendar beginDate;
	private Calendar endDate;

	private OnDateSelectedListener onDateSelectedListener;
	private OnDateChangedListener onDateChangedListener;
	private TextView tvAlert;
	private TextView tvOK;

	public DatePickerPanel(Activity activity) {
		super(activity);
	}

	@Override
	public View inflate() {
		View view = View.inflate(activity, R.layout.purchase_panel_date_picker, null);
		datePickerBoard = (DatePickerBoard) view.findViewById(R.id.ll_date_picker_board);
		tvAlert = (TextView) view.findViewById(R.id.tv_alert);
		tvOK = (TextView) view.findViewById(R.id.tv_OK);
		datePickerBoard.setDateChangedListener(this);
		return view;
	}

	@Override
	public void fillData(DatePickerBase data) {
		DatePickerMode datePickerMode = data.getDatePickerMode();
		long selectedDate = data.getSelectedDate();
		long beginDate = data.getBeginDate();
		// -1 marks that nothing is selected, so the picker then starts at the begin date.
		if (selectedDate == -1) {
			selectedDate = beginDate;
		}
		setTitle(data.getTitle());
		setBeginDate(beginDate);
		setEndDate(data.getEndDate());
		setCurrentDate(selectedDate);
		setShowTimePickerBoard(datePickerMode == DatePickerMode.DATE_AND_TIME);
	}

	@Override
	public void confirm() {
		if (onDateSelectedListener != null) {
			// Nothing is sent when no listener is set. The date comes from the board at confirm
			// time, not from the last onDateChanged call.
			long curDate = datePickerBoard.getCurrentDate();
			String curPeriod = datePickerBoard.getCurrentPeriod();
			onDateSelectedListener.onDateSelected(curDate, curPeriod);
		}
	}

	@Override
	public void onDateChanged(Calendar calendar) {
		// An out-of-range date disables OK and shows the bound it broke. MONTH is shifted by one
		// because Calendar months start at zero, so a begin with Calendar month 2 and day 5 reads
		// as 3月5日.
		if (calendar.compareTo(beginDate) < 0) {
			tvAlert.setText("选择日期不能早于" + beginDate.get(Calendar.YEAR) + "年" + (beginDate.get(Calendar.MONTH) + 1) + "月"
					+ beginDate.get(Calendar.DAY_OF_MONTH) + "日");
			tvOK.setEnabled(false);
		} else if (calendar.compareTo(endDate) > 0) {
			tvAlert.setText("选择日期不能晚于" + endDate.get(Calendar.YEAR) + "年" + (endDate.get(Calendar.MONTH) + 1) + "月"
					+ endDate.get(Calendar.DAY_OF_MONTH) + "日");
			tvOK.setEnabled(false);
		} else if (onDateChangedListener != null) {
			Pair<Boolean, String> pair = onDateChangedListener.onDateChanged(calendar.getTimeInMillis());
			tvOK.setEnabled(pair.first);
			tvAlert.setText(pair.second == null ? " " : pair.second);// can't
																		// be
																		// null
																		// otherwise
																		// view's
																		// layout
																		// height
																		// will
																		// become
																		// 0...
		} else {
			// With no listener, the alert is cleared and the OK button is enabled.
			tvAlert.setText("");
			tvOK.setEnabled(true);
		}
	}

	public void setOnDateSelectedListener(OnDateSelectedListener l) {
		this.onDateSelectedListener = l;
	}

	public void setOnDateChangedListener(OnDateChangedListener l) {
		this.onDateChangedListener = l;
	}

	/**
	 * Sets both the board's minimum and the Calendar that onDateChanged compares against, so the
	 * two checks agree.
	 */
	public void setBeginDate(long beginDate) {
		datePickerBoard.setMinDate(beginDate);
		this.beginDate = Calendar.getInstance();
		this.beginDate.setTimeInMillis(beginDate);
	}

	/**
	 * Same pairing for the upper bound: the board's maximum and the Calendar copy are set
	 * together.
	 */
	public void setEndDate(long endDate) {
		datePickerBoard.setMaxDate(endDate);
		this.endDate = Calendar.getInstance();
		this.endDate.setTimeInMillis(endDate);
	}

	public void setCurrentDate(long selectedDate) {
		datePickerBoard.setCurrentDate(selectedDate);
	}

	public void setShowTimePickerBoard(boolean show) {
		datePickerBoard.setShowTimePickerBoard(show);
	}

	/**
	 * 日期时间被选中后确定按钮被点击后产生的回调，需要通知产品端本次选中的日期值以及星期信息
	 */
	public interface OnDateSelectedListener {
		/**
		 * @param date
		 *            当前选中的日期
		 * @param period
		 *            日期选中星期的信息
		 */
		void onDateSelected(long date, String period);
	}

	/**
	 * 日期时间被选中在被改变后立刻触发的回调，可以通知产品端选中日期有效性的校验
	 */
	public interface OnDateChangedListener {
		/**
		 * @param changedDate
		 *            选中或者改变的日期
		 * @return 当前选择日期在业务端的校验：返回业务端决定日期选择按钮是否可用的标志；提示业务端
		 *         校验失败的原因或者最终选中日期的整数部分
		 */
		Pair<Boolean, String> onDateChanged(long changedDate);
	}
}
