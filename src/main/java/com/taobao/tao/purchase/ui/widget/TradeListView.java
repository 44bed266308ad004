/*
 * ListView that reports the page load time once, on the first layout after its host screen starts
 * monitoring. The time runs from the monitor's start time to this layout pass, and it is sent only
 * when it falls within the monitor's threshold.
 */
package com.taobao.tao.purchase.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

import com.taobao.tao.purchase.monitor.AppMonitorHelper;
import com.taobao.tao.purchase.monitor.IMonitor;
import com.taobao.tao.purchase.utils.MonitorUtils;

public class TradeListView extends ListView {
    private boolean hasReportedData = false;
    public TradeListView(Context context) {
        super(context);
    }

    public TradeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TradeListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The context is cast to IMonitor only after MonitorUtils accepts it.
        if (!hasReportedData && MonitorUtils.isMonitorInterface(getContext())) {
            IMonitor monitor = (IMonitor) getContext();
            if (monitor.isMonitorStart()) {
                // The flag is set before the range check, so a rejected load time is never retried
                // on later layouts.
                hasReportedData = true;
                long startTime = monitor.getStartMonitorTime();
                long endTime = System.currentTimeMillis();
                long totalTime = endTime - startTime;
                long maxThreshold = monitor.getMaxThreshold();
                // Example: start 1000, now 1600 and threshold 5000 give 600 ms, which is
                // committed; a start of 0 or an elapsed time over 5000 is dropped.
                if (startTime > 0 && totalTime > 0 && totalTime <= maxThreshold) {
                    AppMonitorHelper.pageLoadStatCommit(monitor.getCurrentPage(),
                            monitor.isDowngrade(), totalTime);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
