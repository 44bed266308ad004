/*
 * Shows the hours, minutes and seconds left until furtureTime as three two-digit boxes separated
 * by colons. initShow builds the child views once, from the constructor. On each tick the timer
 * from getTimer calls updateCountDownViewTime, which measures the time left against the engine's
 * server time and writes the digits. Attaching to a window or becoming visible starts the timer,
 * and detaching or becoming invisible stops it. When the time left goes negative, onTimerDidEnd
 * fires at most once per view.
 */
package com.taobao.weapp.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.view.ext.HandlerTimerUtils;

import java.text.SimpleDateFormat;

public class WeBasicCountDownTimerView extends LinearLayout {

	private int mBackGroundColor = 0xffffffff;// 背景色
	private int mTextColor = 0xffffffff;// 字体颜色
	private int mWindowColorColor = 0xffff0000;// 时间框及分隔符颜色
	private float mTextSize = 40;// 字体大小
	private HandlerTimerUtils mTimer;
	private LinearLayout linearText;

	private TextView time1;
	private TextView s1;
	private TextView time3;
	private TextView s2;
	private TextView time5;

	/**
	 * A single drawable backs all three time boxes, so changing its paint color in setWindowColor
	 * recolors every box at once.
	 */
	private ShapeDrawable shapeDrawable;

	/**
	 * Absolute epoch milliseconds. Zero or a negative value means unset, and getLastTime then
	 * reports zero.
	 */
	private long furtureTime;// 倒计时结束时间（毫秒）

	private WeAppEngine mWeAppEngine;

	private CountDownTimerListener mCountDownTimerListener = null;
	
	/**
	 * Set after the first end notification and not reset in this class, which keeps onTimerDidEnd
	 * from firing on every later tick.
	 */
	private boolean isFirst = false;

	private SimpleDateFormat furtureTimeFormat;

	public WeBasicCountDownTimerView(Context context, WeAppEngine weAppEngine) {
		super(context);
		mWeAppEngine = weAppEngine;
		setGravity(Gravity.CENTER_HORIZONTAL);
		setOrientation(VERTICAL);
		initShow();
	}

	public void initShow() {
		linearText = new LinearLayout(getContext());
		linearText.setGravity(Gravity.CENTER_VERTICAL);
		linearText.setOrientation(HORIZONTAL);
		linearText.setLayoutParams(MATCH);
		linearText.setBackgroundColor(mBackGroundColor);

		// round, roundRect(rx,ry)
		float[] outterR = new float[] { RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS, RADIUS };
		// Null inner arrays give a filled rounded rectangle with no inner cutout. Each corner uses
		// RADIUS as both its x and y radius.
		RoundRectShape roundRectShape = new RoundRectShape(outterR, null, null);
		shapeDrawable = new ShapeDrawable(roundRectShape);
		shapeDrawable.getPaint().setColor(mWindowColorColor);
		shapeDrawable.getPaint().setStyle(Paint.Style.FILL);

		time1 = createTimeTextView();
		time3 = createTimeTextView();
		time5 = createTimeTextView();
		s1 = createSTextView();
		s2 = createSTextView();

		linearText.addView(time1, MATCH);
		linearText.addView(s1, MATCH);
		linearText.addView(time3, MATCH);
		linearText.addView(s2, MATCH);
		linearText.addView(time5, MATCH);

		addView(linearText, WRAP);

		// In the layout editor neither the timer nor the date format is created. If
		// setyyyyMMddHHmmssFurtureTime is called there, its catch sets furtureTime to zero.
		if (!isInEditMode()) {
			mTimer = getTimer();
			furtureTimeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		}
	}

	/**
	 * These objects are static, so every countdown view shares the same two parameter instances
	 * for all of its children.
	 */
	public static final LayoutParams WRAP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	public static final LayoutParams MATCH = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

	private static final int RADIUS = 10;
	private static final int PADDING = 5;

	private TextView createTimeTextView() {
		TextView time = new TextView(getContext());
		time.setBackgroundDrawable(shapeDrawable);
		time.setPadding(2, 2, 2, 2);
		time.setTextSize(mTextSize);
		time.setTextColor(mTextColor);
		time.setText("00");
		time.setEllipsize(TruncateAt.END);
		time.setSingleLine();
		time.setGravity(Gravity.CENTER);
		time.setLayoutParams(WRAP);
		return time;
	}

	private TextView createSTextView() {
		TextView s = new TextView(getContext());
		s.setPadding(PADDING, PADDING, PADDING, PADDING);
		s.setTextSize(mTextSize);
		s.setText(":");
		s.setTextColor(mWindowColorColor);
		s.setEllipsize(TruncateAt.END);
		s.setSingleLine();
		s.setGravity(Gravity.CENTER);
		s.setLayoutParams(WRAP);
		return s;
	}

	public void setmBackGroundColor(int mBackGroundColor) {
		this.mBackGroundColor = mBackGroundColor;
		linearText.setBackgroundColor(this.mBackGroundColor);
	}

	public void setTextColor(int textColor) {
		mTextColor = textColor;
		time1.setTextColor(mTextColor);
		time3.setTextColor(mTextColor);
		time5.setTextColor(mTextColor);
	}

	/**
	 * The size is applied to the colons as well as the digit boxes, so the row stays even. The
	 * unit is the TextView default (scaled pixels), unlike setFontSizeForTimer, which uses raw
	 * pixels.
	 */
	public void setTextSize(float res) {
		mTextSize = res;
		time1.setTextSize(mTextSize);
		time3.setTextSize(mTextSize);
		time5.setTextSize(mTextSize);
		s1.setTextSize(mTextSize);
		s2.setTextSize(mTextSize);
	}

	public void setWindowColor(int textColor) {
		mWindowColorColor = textColor;
		shapeDrawable.getPaint().setColor(mWindowColorColor);
		time1.setBackgroundDrawable(shapeDrawable);
		time3.setBackgroundDrawable(shapeDrawable);
		time5.setBackgroundDrawable(shapeDrawable);
		s1.setTextColor(textColor);
		s2.setTextColor(textColor);
	}

	/**
	 * Created lazily, so onAttachedToWindow can still get a timer when initShow skipped it in edit
	 * mode. The runnable only refreshes the digits.
	 */
	public HandlerTimerUtils getTimer() {
		if (mTimer == null) {
			mTimer = new HandlerTimerUtils(1000L, new Runnable() {
				@Override
				public void run() {
					updateCountDownViewTime();
				}
			});
		}
		return mTimer;
	}

	public long getFurtureTime() {
		return furtureTime;
	}

	public void setFurtureTime(long furtureTime) {
		this.furtureTime = furtureTime;
	}

	public static interface CountDownTimerListener {
		void onTimerDidEnd();
	}

	public void setListener(CountDownTimerListener l) {
		mCountDownTimerListener = l;
	}

	public void releaseListener() {// 释放CountDownTimerListener
		mCountDownTimerListener = null;
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	private void adjustFontSizeForWidth(int contentWidth) {
	}

	private void setFontSizeForTimer(float size) {
		time1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		time3.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		time5.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		s1.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		s2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}

	public void setyyyyMMddHHmmssFurtureTime(String ymd) {
		try {
			// The pattern needs 14 digits, year to second, and is parsed in the device's default
			// time zone. Any exception sets furtureTime to zero, so the view shows 00:00:00.
			furtureTime = furtureTimeFormat.parse(ymd).getTime();
		} catch (Exception e) {
			furtureTime = 0;
			ThrowableExtension.printStackTrace(e);
		}

	}
	
	/**
	 * Returns furtureTime minus the server time in milliseconds, which is negative once the
	 * deadline has passed. Returns 0 when no deadline is set or no time adapter exists; that shows
	 * 00:00:00 without calling the end listener.
	 */
	public long getLastTime() {
		long nowTime = 0;
		if (furtureTime > 0 && mWeAppEngine != null && mWeAppEngine.getTimeAdapter() != null) {
			nowTime = mWeAppEngine.getTimeAdapter().getServerTime();
			nowTime = furtureTime - nowTime;
		}
		return nowTime;
	}

	public void updateCountDownViewTime() {
		long lastTime = getLastTime();

		int time1Value = 0;
		int time2Value = 0;
		int time3Value = 0;
		int time4Value = 0;
		int time5Value = 0;
		int time6Value = 0;

		// Example: 3,725,000 ms left gives hours 1, minutes (3,725,000 − 3,600,000) / 60,000 = 2,
		// and seconds (125,000 − 120,000) / 1000 = 5, shown as 01, 02, 05. Integer division drops
		// the leftover milliseconds.
		if (lastTime >= 0) {
			int secondTime = 1000;
			int miniteTime = 60 * secondTime;
			int hourTime = 60 * miniteTime;

			long hours = lastTime / hourTime;
			long minites = (lastTime - hours * hourTime) / miniteTime;
			long seconds = (lastTime - hours * hourTime - minites * miniteTime) / secondTime;

			// Two digits cannot show 100 hours or more, so the display holds at 99:59:59 until
			// less than 100 hours remain.
			if (hours >= 100) {
				hours = 99;
				minites = 59;
				seconds = 59;
			}

			time1Value = (int) (hours / 10);
			time2Value = (int) (hours % 10);

			time3Value = (int) (minites / 10);
			time4Value = (int) (minites % 10);

			time5Value = (int) (seconds / 10);
			time6Value = (int) (seconds % 10);

		} else {
			if (mCountDownTimerListener != null && !isFirst) {
				mCountDownTimerListener.onTimerDidEnd(); // 触发Listener
				isFirst = true;
			}
		}

		if (time1 != null) {
			time1.setText(time1Value + "" + time2Value);
		}
		if (time3 != null) {
			time3.setText(time3Value + "" + time4Value);
		}
		if (time5 != null) {
			time5.setText(time5Value + "" + time6Value);
		}

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Calls getTimer rather than reading mTimer, so a timer exists even if initShow ran in
		// edit mode.
		getTimer().start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		getTimer().stop();

	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// mTimer can still be null here in edit mode. Unlike the attach and detach paths, this
		// path does not create one.
		if (mTimer != null) {
			if (visibility == View.VISIBLE) {
				mTimer.start();
			} else {
				mTimer.stop();
			}
		}
	}

}
