/*
 * Watches touch gestures passing through a frame layout without consuming them, and reports each
 * completed press to a registered callback as a vertical drag. dispatchTouchEvent records the Y
 * coordinate on down. On up it computes the displacement and a speed, and doDrag then asks the
 * first child for its scroll position through PositionReporter and forwards all three values. The
 * down position is the only state shared between the two touch phases.
 */
package com.taobao.android.searchbaseframe.business.srp.web.uikit;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragObserverLayout extends FrameLayout{
    /** 用于计算滑动速度 ( px / ms)*/
    private DisplayMetrics mDisplayMetrics;
    /**
     * Y of the last ACTION_DOWN, relative to this view. ACTION_UP reads it, and other actions
     * leave it unchanged.
     */
    private int mDownY = 0;
    private DragCallback mDragCallback;
    public interface PositionReporter{
        int getScrollPosition();
    }
    public interface DragCallback{
        void onDrag(int delta, float velocity, int scrollPosition);
    }

    public DragObserverLayout(Context context) {
        super(context);
        mDisplayMetrics = getContext().getResources().getDisplayMetrics();
    }

    public DragObserverLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDisplayMetrics = getContext().getResources().getDisplayMetrics();
    }

    public DragObserverLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mDisplayMetrics = getContext().getResources().getDisplayMetrics();
    }

    public void setDragCallback(DragCallback dragCallback) {
        mDragCallback = dragCallback;
    }

    /**
     * Does nothing when there is no callback or no first child. A first child that is not a
     * PositionReporter reports Integer.MAX_VALUE as its scroll position.
     */
    public void doDrag(int delta, float velocity){
        if(mDragCallback == null){
            return;
        }
        final int scrollPosition;
        int count = getChildCount();
        if(count > 0){
            View child = getChildAt(0);
            if(child == null){
                return;
            }
            scrollPosition = child instanceof PositionReporter? ((PositionReporter)child).getScrollPosition(): Integer.MAX_VALUE;
        }
        else{
            return;
        }
        mDragCallback.onDrag(delta, velocity, scrollPosition);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (MotionEventCompat.getActionMasked(ev)){
            case MotionEvent.ACTION_DOWN:{
                /* 记录按下时的坐标*/
                mDownY = (int)ev.getY();
                break;
            }
            case MotionEvent.ACTION_UP:{
                /* 记录抬起时的坐标*/
                final int Y = (int)ev.getY();
                // Positive when the finger moved down, since Y grows downward; for example, down
                // at 300 and up at 420 gives 120.
                final int delta = Y - mDownY;
                /* 计算滑动速度 (px / ms)*/
                final float axelerationPerMM = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, delta, mDisplayMetrics==null?getContext().getResources().getDisplayMetrics():mDisplayMetrics);
                // If the down and up times are equal, the division below yields infinity, or NaN
                // when delta is also zero.
                final float timeSub = ev.getEventTime() - ev.getDownTime();
                final float speed = axelerationPerMM / timeSub;
                doDrag(delta, speed);
                break;
            }
        }
        // Always passes the event on, so observing never changes how children receive touches.
        return super.dispatchTouchEvent(ev);
    }
}
