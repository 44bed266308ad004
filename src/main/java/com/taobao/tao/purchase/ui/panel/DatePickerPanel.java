/*
 * A popup panel for picking a date, and optionally a time period, between a begin and an end date
 * taken from a DatePickerBase. fillData copies the title, range, starting date and mode into the
 * DatePickerBoard. The board reports each change back through onDateChanged. That method checks
 * the date against the stored begin and end calendars and either shows a range warning with OK
 * disabled or lets an optional OnDateChangedListener decide the OK state and the alert text.
 * confirm passes the board's current date and period to the OnDateSelectedListener, if one is set.
 */
package com.taobao.tao.purchase.ui.panel;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.widget.DatePickerBoard;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerBase;
import com.taobao.wireless.trade.mbuy.sdk.co.misc.DatePickerMode;

import java.util.Calendar;
import java.util.List;

public class DatePickerPanel extends PopupPanel<DatePickerBase> implements
		DatePickerBoard.OnDateChangedListener {

	public interface OnDateSelectedListener {
		/**
		 * @param current_date
		 *            current day in ms
		 * @param current_period
		 *            the selected period
		 */
		void onDateSelected(long current_date, String current_period);
	}

	public interface OnDateChangedListener {
		/**
		 * @param changedDate
		 *            the changed date in ms
		 * @return pair.first enables the confirm button if true,
		 *         pair.second is the warning text to show
		 */
		Pair<Boolean, String> onDateChanged(long changedDate);
	}

	private DatePickerBoard datePickerBoard;
	private TextView tvAlert;
	private TextView tvOK;

	private OnDateSelectedListener onDateSelectedListener;
	private OnDateChangedListener onDateChangedListener;

	/**
	 * Calendar copies of the board's limits, used by onDateChanged for comparison and for the
	 * warning text; onDateChanged needs both set before the board reports a change.
	 */
	private Calendar beginDate, endDate;

	public DatePickerPanel(Activity parent) {
		super(parent);
		datePickerBoard = (DatePickerBoard) vContainer
				.findViewById(R.id.ll_date_picker_board);
		tvAlert = (TextView) vContainer.findViewById(R.id.tv_alert);
		tvOK = (TextView) vContainer.findViewById(R.id.tv_OK);
		datePickerBoard.setDateChangedListener(this);
	}

	@Override
	public View inflate() {
		return View.inflate(activity, R.layout.purchase_date_picker_dialog,
				null);
	}

	@Override
	public void fillData(DatePickerBase datePickerBase) {

		DatePickerMode datePickerMode = datePickerBase.getDatePickerMode();
		long current = datePickerBase.getSelectedDate();
		long begin = datePickerBase.getBeginDate();

		// -1 means no saved selection, so the picker opens on the begin date.
		if (current == -1) {
			current = begin;
		}

		setTitle(datePickerBase.getTitle());
		setBeginDate(begin);
		setEndDate(datePickerBase.getEndDate());
		setCurrentDate(current);
		// The time picker board is shown only in DATE_AND_TIME mode; any other mode hides it.
		setShowTimePickerBoard(datePickerMode == DatePickerMode.DATE_AND_TIME);

	}

	@Override
	public void confirm() {
		if (onDateSelectedListener != null) {
			long current_date = datePickerBoard.getCurrentDate();
			String current_period = datePickerBoard.getCurrentPeriod();
			onDateSelectedListener.onDateSelected(current_date, current_period);
		}
	}

	@Override
	public void onDateChanged(Calendar calendar) {
		// compareTo compares full millisecond instants, so the time of day counts as well as the
		// date.
		if (calendar.compareTo(beginDate) < 0) {
			// Calendar.MONTH is zero-based, hence the +1: a Calendar month value of 0 is shown as
			// 1.
			tvAlert.setText("选择日期不能早于" + beginDate.get(Calendar.YEAR) + "年"
					+ (beginDate.get(Calendar.MONTH) + 1) + "月"
					+ beginDate.get(Calendar.DATE) + "日");
			tvOK.setEnabled(false);
		} else if (calendar.compareTo(endDate) > 0) {
			tvAlert.setText("选择日期不能晚于" + endDate.get(Calendar.YEAR) + "年"
					+ (endDate.get(Calendar.MONTH) + 1) + "月"
					+ endDate.get(Calendar.DATE) + "日");
			tvOK.setEnabled(false);
		} else if (onDateChangedListener != null) {
			Pair<Boolean, String> pair = onDateChangedListener
					.onDateChanged(calendar.getTimeInMillis());
			tvOK.setEnabled(pair.first);
			// pair.first alone decides whether OK is enabled; a null pair.second is shown as a
			// single space.
			tvAlert.setText(pair.second == null ? " " : pair.second);
		} else {
			// With no listener, an in-range date clears the alert and enables the OK button.
			tvAlert.setText("");
			tvOK.setEnabled(true);
		}
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		onDateSelectedListener = listener;
	}

	public void setOnDateChangedListener(OnDateChangedListener listener) {
		onDateChangedListener = listener;
	}

	/**
	 * Sets both the board's lower limit and the Calendar copy that onDateChanged validates
	 * against.
	 */
	public void setBeginDate(long begin) {
		datePickerBoard.setMinDate(begin);
		beginDate = Calendar.getInstance();
		beginDate.setTimeInMillis(begin);
	}

	public void setEndDate(long end) {
		datePickerBoard.setMaxDate(end);
		endDate = Calendar.getInstance();
		endDate.setTimeInMillis(end);
	}

	public void setCurrentDate(long current) {
		datePickerBoard.setCurrentDate(current);
	}

	public void setPeriods(List<String> periods) {
		datePickerBoard.setPeriods(periods);
	}

	public void setCurrentPeriod(String currentSetup) {
		datePickerBoard.setCurrentPeriod(currentSetup);
	}

	public void setShowTimePickerBoard(boolean set) {
		datePickerBoard.setShowTimePickerBoard(set);
	}

}
