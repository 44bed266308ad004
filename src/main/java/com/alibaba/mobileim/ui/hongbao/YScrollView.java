/*
 * ScrollView that reports its vertical offset to one listener while touched, and keeps polling
 * after the finger lifts until the offset stops changing.
 */
package com.alibaba.mobileim.ui.hongbao;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class YScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    /**
     * 主要是用在用户手指离开YScrollView，YScrollView还在继续滑动，我们用来保存Y的距离，然后做比较
     */
    private int lastScrollY;

    public YScrollView(Context context) {
        this(context, null);
    }

    public YScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 设置滚动接口
     *
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * 重写onTouchEvent， 当用户的手在YScrollView上面的时候，
     * 直接将YScrollView滑动的Y方向距离回调给onScroll方法中
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null) {
            // Reports on every touch event and records the offset as the baseline for polling.
            onScrollListener.onScroll(lastScrollY = this.getScrollY());
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Polling starts 50 ms after release, so the fling can move the offset first.
                handler.sendMessageDelayed(handler.obtainMessage(), 50);
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Created without a Looper, so it runs on the thread that built the view.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            int scrollY = YScrollView.this.getScrollY();

            // While the offset still changes, it re-polls every 5 ms; the first unchanged read
            // ends the loop, but the final offset is still reported once more.
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null) {
                onScrollListener.onScroll(scrollY);
            }

        }
    };

    /**
     * 滚动的回调接口
     */
    public interface OnScrollListener {
        /**
         * 回调方法，返回YScrollView滑动的Y方向距离
         *
         * @param scrollY Y方向滑动距离
         */
        public void onScroll(int scrollY);
    }
}
