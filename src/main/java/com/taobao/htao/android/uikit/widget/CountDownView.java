/*
 * A countdown display of hours, minutes and seconds, inflated from a layout into three text views.
 * Every start variant ends in start(long), which shows the full time and replaces any running
 * timer with a one-second CountDownTimer. Its ticks store the remaining time in the view and
 * redraw the digits, and its finish notifies the listener. The timer holds the view only weakly,
 * so a pending countdown does not keep the view from being collected.
 */
package com.taobao.htao.android.uikit.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.taffy.core.util.TLog;
import com.taobao.htao.android.uikit.R;

import java.lang.ref.WeakReference;

public class CountDownView extends LinearLayout {

    private TextView hourText;

    private TextView minuteText;

    private TextView secondText;

    private OnCountFinishedListener onFinishedListener;

    private long milSecondsRemain;

    private CountDownTimer timer;

    private View rootView;

    public CountDownView(Context context) {
        super(context);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_count_down, this);
        hourText = (TextView) rootView.findViewById(R.id.count_down_hour);
        minuteText = (TextView) rootView.findViewById(R.id.count_down_minute);
        secondText = (TextView) rootView.findViewById(R.id.count_down_second);
    }

    public void setOnFinishedListener(OnCountFinishedListener listener) {
        this.onFinishedListener = listener;
    }

    public void start(String strHour, String strMinute, String strSecond) {
        // Non-numeric input throws NumberFormatException before any timer changes.
        int hour = Integer.parseInt(strHour);
        int minute = Integer.parseInt(strMinute);
        int second = Integer.parseInt(strSecond);
        start(hour, minute, second);
    }

    public void start(int hour, int minute, int second) {
        // The product is computed in int before widening to long, so totals above
        // Integer.MAX_VALUE ms, about 596 hours, wrap around.
        long totalTimeMil = (hour * 3600 + minute * 60 + second) * 1000;
        start(totalTimeMil);
    }

    public void start(long totalTimeMil) {
        TLog.v(hashCode() + "", "count down started.");
        showCurrentTime(totalTimeMil);

        // Cancelling first keeps two timers from updating the same digits.
        if (timer != null) {
            timer.cancel();
        }

        this.timer = new SplashTimer(totalTimeMil, 1000, this);
        this.timer.start();
    }

    /**
     * Returns the remaining time from the most recent tick of any run, or 0 before the first tick,
     * and leaves the digits as they were.
     */
    public long stopCounting() {
        if (timer != null) {
            timer.cancel();
        }
        TLog.v(hashCode() + "", "count down stopped.");
        return milSecondsRemain;
    }

    protected void showCurrentTime(long remainTimeMil) {
        // Remaining milliseconds are truncated to whole seconds, so 3725000 ms gives 3725 s, shown
        // as 01, 02 and 05. Hours do not wrap at 24, and 100 or more hours print with three or
        // more digits.
        long remainTimeSecond = remainTimeMil / 1000;

        final long hour = remainTimeSecond / 3600;
        final long minute = (remainTimeSecond % 3600) / 60;
        final long second = (remainTimeSecond % 3600) % 60;

        hourText.setText(format((int) hour));
        minuteText.setText(format((int) minute));
        secondText.setText(format((int) second));
    }

    protected void onFinished() {
        if (onFinishedListener != null) {
            onFinishedListener.onFinished();
        }
        TLog.v(hashCode() + "", "count down finished.");
    }

    private String format(int time) {
        return String.format("%02d", time);
    }

    private static class SplashTimer extends CountDownTimer {

        /**
         * A weak reference lets the view be collected while the timer still runs, after which
         * ticks do nothing.
         */
        private WeakReference<CountDownView> countDownViewRef;

        public SplashTimer(long millisInFuture, long countDownInterval, CountDownView countDownView) {
            super(millisInFuture, countDownInterval);
            countDownViewRef = new WeakReference<CountDownView>(countDownView);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            final CountDownView countDownView = countDownViewRef.get();
            if (countDownView != null) {
                countDownView.milSecondsRemain = millisUntilFinished;
                countDownView.showCurrentTime(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            final CountDownView countDownView = countDownViewRef.get();
            if (countDownView != null) {
                countDownView.onFinished();
            }
        }
    }

    public interface OnCountFinishedListener {
        void onFinished();
    }
}
