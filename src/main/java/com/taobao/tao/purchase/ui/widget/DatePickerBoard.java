/*
 * A compound view of scroll wheels for year, month, day, hour and minute, plus an optional wheel
 * of period strings, kept in step with the Calendar held in currentDate. setCurrentDate clamps the
 * given time into the optional min/max bounds and positions every date and time wheel from it.
 * When a wheel moves, its change listener writes the new value back into currentDate and reports
 * it to the registered listener. When scrolling finishes, scroll listeners move wheels back if the
 * result falls outside the bounds. setMinDate and setMaxDate should come before setCurrentDate,
 * because only updateWheels rebuilds the year range.
 */
package com.taobao.tao.purchase.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.tao.purchase.core.R;
import com.taobao.tao.purchase.ui.widget.wheel.ArrayWheelAdapter;
import com.taobao.tao.purchase.ui.widget.wheel.NumericWheelAdapter;
import com.taobao.tao.purchase.ui.widget.wheel.OnWheelChangedListener;
import com.taobao.tao.purchase.ui.widget.wheel.OnWheelScrollListener;
import com.taobao.tao.purchase.ui.widget.wheel.WheelView;

import java.util.Calendar;
import java.util.List;

public class DatePickerBoard extends LinearLayout{

	/**
	 * wvPeriod is separate from currentDate and is read only through getCurrentPeriod.
	 */
	private WheelView wvMonth, wvYear, wvDay,wvHour,wvMinute,wvPeriod;
	/**
	 * currentDate is the value the picker reports; tmpDate is a scratch calendar used while
	 * clamping in setCurrentDate.
	 */
	private Calendar currentDate;
	private Calendar tmpDate;
    private Calendar minDate;
    private Calendar maxDate;
	private OnDateChangedListener onDateChangedListener;
	/**
	 * Labels for the month wheel; a wheel index equals the zero-based Calendar.MONTH value, so
	 * index 0 shows "1".
	 */
	private final String[] months = {"1", "2", "3","4", "5", "6","7", "8", "9","10", "11", "12"};
	/**
	 * minYear is year-wheel index 0; the range stays 1900 to 2030 until setMinDate or setMaxDate
	 * replace it.
	 */
	private int minYear =1900;
	private int maxYear = 2030;
	private List<String> periods;


	public DatePickerBoard(Context context) {
		super(context);
		init(context);
	}

	public DatePickerBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
     * Sets the lower bound and the first year of the year wheel.
     */
	public void setMinDate(long begindate) {
		// This only records the bound and the year; the year wheel keeps its old range until
		// updateWheels runs.
		this.minDate = Calendar.getInstance();
		minDate.setTimeInMillis(begindate);
		minYear=minDate.get(Calendar.YEAR);
	}
	
	
	/**
	 * Sets the upper bound and the last year of the year wheel.
	 * @param enddate
	 */
	public void setMaxDate(long enddate) {
		this.maxDate = Calendar.getInstance();
		maxDate.setTimeInMillis(enddate);
		maxYear=maxDate.get(Calendar.YEAR);
	}

	/**
	 * Clamps into the bounds, then shows the result. With minDate on 1 March and date on 15
	 * February, both calendars become 1 March. In the else branch tmpDate already holds date.
	 */
	public void setCurrentDate(long date){

		tmpDate.setTimeInMillis(date);
		if(minDate!=null && tmpDate.compareTo(minDate)<0){
			currentDate.setTimeInMillis(minDate.getTimeInMillis());
			tmpDate.setTimeInMillis(minDate.getTimeInMillis());
		}else if (maxDate!=null &&tmpDate.compareTo(maxDate)>0) {
			currentDate.setTimeInMillis(maxDate.getTimeInMillis());
			tmpDate.setTimeInMillis(maxDate.getTimeInMillis());
		}else{
			currentDate.setTimeInMillis(date);
		}
		
		// In every branch tmpDate holds the same time as currentDate, so the wheels show the
		// stored value.
		updateWheels(tmpDate);
	}

	/**
	 * Rebuilds each date and time adapter and selects the item for date. With 15 Feb 2024 and
	 * minYear 1900, the year index is 2024 - 1900 = 124. February 2024 has 29 days, so the day
	 * wheel gets 29 items and index 14.
	 */
	private void updateWheels(Calendar date) {
		Context context = getContext();

		int curYear = date.get(Calendar.YEAR);
		wvYear.setViewAdapter(new NumericWheelAdapter(context, minYear, maxYear));
		wvYear.setCurrentItem(curYear - minYear);

		int curMonth = date.get(Calendar.MONTH);
		wvMonth.setViewAdapter(new ArrayWheelAdapter<String>(context, months));
		wvMonth.setCurrentItem(curMonth);

		int curDay = date.get(Calendar.DAY_OF_MONTH);
		int maxDays = date.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setViewAdapter(new NumericWheelAdapter(context, 1, maxDays));
		wvDay.setCurrentItem(curDay - 1);

		int curHour = date.get(Calendar.HOUR_OF_DAY);
		wvHour.setViewAdapter(new NumericWheelAdapter(context, 0, 23));
		wvHour.setCurrentItem(curHour);

		int curMin = date.get(Calendar.MINUTE);
		// The "%02d" format pads minutes to two digits, so 5 shows as "05".
		wvMinute.setViewAdapter(new NumericWheelAdapter(context, 0, 59, "%02d"));
		wvMinute.setCurrentItem(curMin);
	}

	public long getCurrentDate(){
		return currentDate.getTimeInMillis();
	}

	private void init(Context context) {
		// The layout must be inflated before the findViewById lookups below can find the wheels.
		inflate(context, R.layout.purchase_date_picker_board, this);

		currentDate = Calendar.getInstance();
		tmpDate = Calendar.getInstance();
		wvMonth 			=  (WheelView) findViewById(R.id.wv_month);
		wvYear 				= (WheelView) findViewById(R.id.wv_year);
		wvDay   			= (WheelView) findViewById(R.id.wv_day);
		wvHour 				= (WheelView) findViewById(R.id.wv_hour);
		wvMinute 			= (WheelView) findViewById(R.id.wv_minute);
		wvPeriod 			= (WheelView) findViewById(R.id.wv_period);

		wvYear.setVisibleItems(5);
		wvMonth.setVisibleItems(5);
		wvDay.setVisibleItems(5);
		wvHour.setVisibleItems(5);
		wvMinute.setVisibleItems(5);
		wvPeriod.setVisibleItems(5);
		// Year and period wheels stay non-cyclic, so they stop at the ends of their ranges.
		wvMonth.setCyclic(true);
		wvDay.setCyclic(true);
		wvHour.setCyclic(true);
		wvMinute.setCyclic(true);
		
		// day
		OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					updateDay(newValue);
					notifyDateChanged();
				}
		};
		// hour
		OnWheelChangedListener wheelListener_hour = 
                new OnWheelChangedListener() {
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                updateHour(newValue);
                                notifyDateChanged();
                        }
                };

		// year linked with month
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			// Year and month share this listener because a change to either can change the number
			// of days in the month.
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				linkDays();
				notifyDateChanged();
			}
		};
		
		// Minute
		OnWheelChangedListener wheelListener_Minute = 
                new OnWheelChangedListener() {
                        public void onChanged(WheelView wheel, int oldValue, int newValue) {
                                updateMinute(newValue);
                                notifyDateChanged();
                        }
                };

                // Change listeners keep currentDate in sync while the wheels turn; bounds are
                // checked only when scrolling finishes, by the listeners added below.
                wvHour.addChangingListener(wheelListener_hour);
                wvMinute.addChangingListener(wheelListener_Minute);
		wvYear.addChangingListener(wheelListener);
		wvMonth.addChangingListener(wheelListener);
		wvDay.addChangingListener(wheelListener_day);


		// day
		OnWheelScrollListener dayScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				validateDays();
			}
		};

		// month
		OnWheelScrollListener monthScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				validateMonths();
			}
		};

		// hour and minute
		OnWheelScrollListener timeScrollListener = new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				validateTime();
			}
		};

		wvMonth.addScrollingListener(monthScrollListener);
        wvDay.addScrollingListener(dayScrollListener);
		// The year wheel uses the month scroll listener, so a year change also checks month and
		// day against the bounds.
		wvYear.addScrollingListener(monthScrollListener);
		wvHour.addScrollingListener(timeScrollListener);
		wvMinute.addScrollingListener(timeScrollListener);
	}

	/**
	 * Out of bounds, the month wheel animates to the bound's month, which is also stored in
	 * currentDate; validateDays then checks the day. The year is not changed here.
	 */
	private void validateMonths(){
		if(minDate!=null && currentDate.compareTo(minDate)<0){
			int month = minDate.get(Calendar.MONTH);
			wvMonth.setCurrentItem(month,true);
			currentDate.set(Calendar.MONTH,month);
		}else if(maxDate!=null && currentDate.compareTo(maxDate)>0){
			int month = maxDate.get(Calendar.MONTH);
			wvMonth.setCurrentItem(month,true);
			currentDate.set(Calendar.MONTH,month);
		}
		validateDays();
	}

	/**
	 * Moves only the day wheel to the bound's day of month; currentDate is not set directly here.
	 */
	private void validateDays(){
		if(minDate!=null && currentDate.compareTo(minDate)<0){
			int day = minDate.get(Calendar.DAY_OF_MONTH);
			wvDay.setCurrentItem(day-1,true);
		}else if(maxDate!=null && currentDate.compareTo(maxDate)>0){
			int day = maxDate.get(Calendar.DAY_OF_MONTH);
			wvDay.setCurrentItem(day-1,true);
		}
	}

	/**
	 * Moves both hour and minute wheels to the bound's time when currentDate lies outside the
	 * bounds.
	 */
	private void validateTime(){
		if(minDate!=null && currentDate.compareTo(minDate)<0){
			wvHour.setCurrentItem(minDate.get(Calendar.HOUR_OF_DAY),true);
			wvMinute.setCurrentItem(minDate.get(Calendar.MINUTE),true);
		}else if(maxDate!=null && currentDate.compareTo(maxDate)>0){
			wvHour.setCurrentItem(maxDate.get(Calendar.HOUR_OF_DAY),true);
			wvMinute.setCurrentItem(maxDate.get(Calendar.MINUTE),true);
		}
	}

	//updateMinute
	private void updateMinute(int newValue) {
		currentDate.set(Calendar.MINUTE, newValue);
	}

	//updateHour
	private void updateHour(int newValue) {
		currentDate.set(Calendar.HOUR_OF_DAY, newValue);
	}

	private void updateDay(int newValue) {
		// Wheel index 0 is day 1, so index 14 stores day 15.
		currentDate.set(Calendar.DAY_OF_MONTH, newValue + 1);
	}

	
	/**
	 * The day is set to 1 before the month so the change cannot roll over. For example, 31 January
	 * set to February would become March. The day wheel is then resized. With index 30 (day 31)
	 * and February 2023, maxDays is 28, curDay = min(28, 31) = 28 and the index becomes 27.
	 */
	private void linkDays() {
		currentDate.set(Calendar.YEAR,minYear+wvYear.getCurrentItem());
		currentDate.set(Calendar.DAY_OF_MONTH,1);
		currentDate.set(Calendar.MONTH,wvMonth.getCurrentItem());
		int maxDays = currentDate.getActualMaximum(Calendar.DAY_OF_MONTH);
		wvDay.setViewAdapter(new NumericWheelAdapter(getContext(),1,maxDays));
		int curDay = Math.min(maxDays, wvDay.getCurrentItem() + 1);
		wvDay.setCurrentItem(curDay - 1);
		currentDate.set(Calendar.DAY_OF_MONTH,wvDay.getCurrentItem() + 1);
		
	}
	
	/**
	 * The list reference is kept for setCurrentPeriod and getCurrentPeriod. A null or empty list
	 * hides the period wheel and its v_line divider.
	 */
	public void setPeriods(List<String> periods){
		this.periods=periods;
		if(periods==null || periods.size()==0){
			wvPeriod.setVisibility(View.GONE);
			findViewById(R.id.v_line).setVisibility(View.GONE);
		}else{
			wvPeriod.setVisibility(View.VISIBLE);
			findViewById(R.id.v_line).setVisibility(View.VISIBLE);
			String[] items = periods.toArray(new String[periods.size()]);
			wvPeriod.setViewAdapter(new ArrayWheelAdapter<String>(getContext(),items));
		}
	}


	/**
	 * Does nothing for a value that is not in the list or when there are no periods; with
	 * duplicates, indexOf selects the first match.
	 */
	public void setCurrentPeriod(String period){
		if(periods!=null && periods.size()>0 && periods.contains(period)){
			int index = periods.indexOf(period);
			wvPeriod.setCurrentItem(index);
		}
	}


	public String getCurrentPeriod(){
		// Returns the entry at the period wheel's index, or null when no periods are set.
		return periods!=null && periods.size()>0?periods.get(wvPeriod.getCurrentItem()):null;
	}
	
	
	
	/**
	 * Hiding the time wheels does not clear the hour and minute held in currentDate.
	 */
	public void setShowTimePickerBoard(boolean show){
		if(show){
			wvHour.setVisibility(View.VISIBLE);
			wvMinute.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_time_split).setVisibility(View.VISIBLE);
		}else{
			wvHour.setVisibility(View.GONE);
			wvMinute.setVisibility(View.GONE);
			findViewById(R.id.tv_time_split).setVisibility(View.GONE);
		}
	}


	/**
	 * Holds a single listener; a new call replaces the previous one.
	 */
	public void setDateChangedListener(OnDateChangedListener listener){
		this.onDateChangedListener=listener;
	}
	
	public void removeDateChangedListener(){
		this.onDateChangedListener=null;
	}



	private void notifyDateChanged(){
		if(onDateChangedListener!=null){
			// The live currentDate is passed, not a copy, so changes the listener makes to it
			// change the picker's stored value.
			onDateChangedListener.onDateChanged(currentDate);
		}
	}


	public static interface OnDateChangedListener{
		public void onDateChanged(Calendar calendar);
	}
}
