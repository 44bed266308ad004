/*
 * Shows a popup panel with a date picker board that limits the choice to a begin–end range and
 * reports the chosen date and period on confirm. fillData takes the mode, range and selection from
 * a DatePickerBase and pushes them into the board. The board calls back onDateChanged whenever its
 * selection changes. The panel then checks the range against its stored Calendar bounds,
 * optionally asks an outside listener, and updates the alert text and the OK button. inflate must
 * run first, since every setter uses datePickerBoard.
 */
package com.taobao.android.purchase.ext.event.panel.datepicker;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.purchase.ext.event.panel.PopupPanel;
import com.taobao.android.purchase.ext.widget.DatePickerBoard;
import com.taobao.htao.android.R;

import java.util.Calendar;

public class DatePickerPanel extends PopupPanel<DatePickerBase> implements DatePickerBoard.OnDateChangedListener {

    private DatePickerBoard datePickerBoard;
    private TextView tvAlert;
    private TextView tvOK;

    private OnDateSelectedListener onDateSelectedListener;
    private OnDateChangedListener onDateChangedListener;

    /**
     * Kept as Calendars so onDateChanged can compare and format them; onDateChanged needs both
     * set, through setBeginDate and setEndDate.
     */
    private Calendar beginDate,endDate;

    public interface OnDateSelectedListener {
        void onDateSelected(long selectedDate, String selectedPeriod);
    }
    public interface OnDateChangedListener {
        /**
         * The first value enables or disables OK; the second is the alert text, where null is
         * shown as a single space.
         */
        Pair<Boolean, String> onDateChanged(long selectedDate);
    }

    public DatePickerPanel(Context context) {
        super(context);
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    public void setOnDateChangedListener(OnDateChangedListener listener) {
        onDateChangedListener = listener;
    }

    @Override
    public View inflate() {
        View view = View.inflate(mContext, com.taobao.htao.android.R.layout.ali_purchase_ext_panel_date_picker, null);
        datePickerBoard = (DatePickerBoard) view.findViewById(R.id.ll_date_picker_board);
        tvAlert = (TextView)view.findViewById(R.id.tv_alert);
        tvOK = (TextView) view.findViewById(R.id.tv_OK);
        datePickerBoard.setDateChangedListener(this);

        return view;
    }

    @Override
    public void fillData(DatePickerBase data) {
        DatePickerMode mode = data.getDatePickerMode();
        long selectedDate = data.getSelectedDate();
        long beginDate = data.getBeginDate();
        // -1 means nothing is selected yet, so the picker opens on the begin date.
        if (selectedDate == -1) {
            selectedDate = beginDate;
        }
        setTitle(data.getTitle());
        // The bounds are set before the current date, so any change callback raised by
        // setCurrentDate finds beginDate and endDate already filled in.
        setBeginDate(beginDate);
        setEndDate(data.getEndDate());
        setCurrentDate(selectedDate);
        setShowTimePickerBoard(mode == DatePickerMode.DATE_AND_TIME);
    }

    @Override
    public void confirm() {
        if (onDateSelectedListener != null) {
            // Reads the board's values at confirm time rather than reusing anything seen in
            // onDateChanged.
            long date = datePickerBoard.getCurrentDate();
            String period = datePickerBoard.getCurrentPeriod();
            onDateSelectedListener.onDateSelected(date, period);
        }
    }

    @Override
    public void onDateChanged(Calendar mSelectedDate) {
        // Calendar.compareTo compares exact instants, so time of day counts. MONTH is zero-based,
        // hence the +1: a begin date of March 5 gives MONTH 2, shown as 3月.
        if(mSelectedDate.compareTo(beginDate) < 0){
            tvAlert.setText("选择日期不能早于"+beginDate.get(Calendar.YEAR)+"年"+(beginDate.get(Calendar.MONTH)+1)+"月"+beginDate.get(Calendar.DAY_OF_MONTH)+"日");
            tvOK.setEnabled(false);
        }else if(mSelectedDate.compareTo(endDate) > 0){
            tvAlert.setText("选择日期不能晚于"+endDate.get(Calendar.YEAR)+"年"+(endDate.get(Calendar.MONTH)+1)+"月"+endDate.get(Calendar.DAY_OF_MONTH)+"日");
            tvOK.setEnabled(false);
        }else{
            // Only a date inside the range reaches the outside listener; out-of-range dates always
            // disable OK.
            if (onDateChangedListener != null) {
                Pair<Boolean, String> pair = onDateChangedListener.onDateChanged(mSelectedDate.getTimeInMillis());
                tvOK.setEnabled(pair.first);
                tvAlert.setText(pair.second == null ? " ":pair.second);
            }else{
                tvAlert.setText("");
                tvOK.setEnabled(true);
            }
        }
    }

    public void setBeginDate(long date) {
        datePickerBoard.setMinDate(date);
        // Calendar.getInstance uses the default time zone, so the year, month and day in the
        // alerts follow that zone.
        beginDate = Calendar.getInstance();
        beginDate.setTimeInMillis(date);
    }

    public void setEndDate(long date) {
        datePickerBoard.setMaxDate(date);
        endDate = Calendar.getInstance();
        endDate.setTimeInMillis(date);
    }

    public void setCurrentDate(long date) {
        datePickerBoard.setCurrentDate(date);
    }

    public void setShowTimePickerBoard(boolean visable) {
        datePickerBoard.setShowTimePickerBoard(visable);
    }
}
