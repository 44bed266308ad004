/*
 * A press-to-talk button that passes the touch to a Callback: down, each move with the finger's
 * position, and up with whether the press lasted at least one second. A cancelled touch is
 * reported as a move to (-1, -1) and then an up that is not long enough. When disabled, the button
 * falls back to normal Button handling with no callbacks. A CustomDraw hook can paint over the
 * button after it draws.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 按住说话按钮：按下、移动、松开分别通知 Callback；CustomDraw 可以在按钮上自绘
 */
public class RecordButton extends Button {

    /** 按住不到这个时长（毫秒）松开，算作录音太短 */
    private static final long MIN_PRESS_TIME = 1000;

    public interface Callback {
        void onTouchDown();

        /**
         * @param completMove 按住的时间够长
         */
        void onTouchUp(boolean completMove);

        /**
         * 手指相对按钮的位置
         */
        void onTouchMove(float x, float y);
    }

    public interface CustomDraw {
        void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton);
    }

    private Callback mCallback;
    private CustomDraw mCustomDraw;
    /**
     * Event time of the last down, in the same milliseconds as getEventTime, used to time the
     * press.
     */
    private long mDownTime;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setCustomDraw(CustomDraw customDraw) {
        mCustomDraw = customDraw;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Disabled buttons send no callbacks.
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTime = event.getEventTime();
                // Pressed state is set by hand because these events do not reach Button's own
                // handling.
                setPressed(true);
                if (mCallback != null) {
                    mCallback.onTouchDown();
                }
                // Consuming the down keeps the rest of the gesture coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mCallback != null) {
                    // Coordinates are relative to the button and can be negative or beyond its
                    // size once the finger leaves it.
                    mCallback.onTouchMove(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (mCallback != null) {
                    if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                        // 触摸被取消：按手指移出按钮后松开处理，录音作废而不是发送
                        mCallback.onTouchMove(-1, -1);
                        mCallback.onTouchUp(false);
                    } else {
                        // Down at 5000 and up at 5800 is 800 ms, so false; an up at 6200 gives
                        // true.
                        mCallback.onTouchUp(event.getEventTime() - mDownTime >= MIN_PRESS_TIME);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mCustomDraw != null) {
            // Runs after the button's own drawing, so the custom content is drawn on top.
            mCustomDraw.onCustomDrawRecordButton(canvas, this);
        }
    }
}
