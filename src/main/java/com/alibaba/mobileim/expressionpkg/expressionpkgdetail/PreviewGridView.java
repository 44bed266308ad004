/*
 * Adds a long-press preview to a grid. While a finger stays down and moves over cells, the cell
 * under it is marked selected, and once 600 ms have passed over an item a popup previews that
 * item's image above the cell. onTouchEvent resets state on down, up and cancel; move events
 * record the point and call doShow, and a runnable posted on down repeats doShow every 600 ms
 * while longPressCheck holds. getPos maps the point to a position by cell arithmetic, and
 * checkShowPopView opens or updates the popup and stops the parent from intercepting touches.
 */
package com.alibaba.mobileim.expressionpkg.expressionpkgdetail;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.expressionpkg.base.domain.model.Expression;
import com.alibaba.mobileim.fundamental.widget.NoScrollGridView;
import com.alibaba.mobileim.xplugin.expressionpkg.XExpressionPkgKitImpl;
import com.alibaba.mobileim.xplugin.expressionpkg.interfacex.IXExpressionPreViewPopView;

public class PreviewGridView extends NoScrollGridView {

    private static final String TAG = "PreviewGridView";
    int columns; //一行显示数量
    private Rect rect; //定位实体，呈现本view
    private Point lastPoint; //最后触摸点
    private int columnW = -1; //每个view的宽度
    private long lastDownTime; //按下时间
    private boolean longClick; //长按时间判断为长按
    /**
     * Volatile flag that keeps the repeating runnable alive; reset and detach clear it.
     */
    private volatile boolean longPressCheck;
    private IXExpressionPreViewPopView expressionPreViewPopView; //popview
    private View child;
    private boolean mEnablePreview = true;

    public PreviewGridView(Context context) {
        super(context);
    }

    public PreviewGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreviewGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void enablePreview(boolean b) {
        mEnablePreview = b;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        longPressCheck = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        longPressCheck = false;
        reset();
    }

    /**
     * The timer starts on the first call after reset, not at ACTION_DOWN, because reset stores -1.
     * Once 600 ms have passed, the result stays true until the next reset.
     */
    private boolean isLongClick() {
        if (longClick) {
            return true;
        }
        long time = System.currentTimeMillis();
        if (lastDownTime <= 0) {
            lastDownTime = time;
            return false;
        }
        longClick = time - lastDownTime >= 600L;
        return longClick;
    }

    private void checkShowPopView(int pos) {
        if (isLongClick()) {
            if (child != null) {
                if (expressionPreViewPopView == null) {
                    // Created lazily with the selected cell's context and reused afterwards.
                    expressionPreViewPopView = new XExpressionPkgKitImpl()
                            .getExpressionPreViewPopView(child.getContext());
                }
                Expression expression = (Expression) getItemAtPosition(pos);
                if (expression != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // The same dynamic path is passed as both url and path.
                    expressionPreViewPopView.show(expression.getDynamicPath(),
                            expression.getDynamicPath(), child);
                } else {
                    expressionPreViewPopView.dismiss();
                }
            }
        }
    }

    private int getPos() {
        int count = getCount();
        if (count > 0 && lastPoint != null) {
            // The bounds and the column width are cached from the first call and are not
            // recomputed after a resize.
            if (rect == null) {
                rect = new Rect(0, 0, getWidth(), getHeight());
            }

            if (!rect.contains(lastPoint.x, lastPoint.y)) {
                setChildSelected(false);
                return -1;
            }


            if (columnW <= 0) {
                if (columns <= 0) {
                    columns = getNumColumns();
                }
                columnW = rect.width() / columns;
            }
            //根据点击坐标定位子view位置
            int x = (lastPoint.x - rect.left) / columnW + 1;
            int y = lastPoint.y / columnW;

            int pos = y * columns + x - 1;

            if (pos < 0) { //虽然理论上不可能变成负数
                pos = 0;
            } else if (pos >= count) {
                setChildSelected(false);
                return -1;
            }

            // Moving to a new cell deselects the old one before selecting the new one.
            View view = getChildAt(pos);
            if (view != child) {
                setChildSelected(false);
                child = view;
                setChildSelected(true);
            }
            return pos;
        }

        //没点击子view
        setChildSelected(false);
        return -1;
    }

    private void setChildSelected(boolean selected) {
        // Acts only when the state actually changes, and deselecting also drops the reference.
        if (child != null && child.isSelected() != selected) {
            //只有会变化时候才处理
            child.setSelected(selected);
            if (!selected) {
                child = null;
            }
        }
    }

    private void reset() {
        longPressCheck = false;
        setChildSelected(false);
        lastDownTime = -1;
        lastPoint = null;
        longClick = false;
        if (expressionPreViewPopView != null) {
            expressionPreViewPopView.dismiss();
        }
        // Lets the parent intercept touches again once a preview gesture ends.
        getParent().requestDisallowInterceptTouchEvent(false);
        removeCallbacks(runnable);
    }

    private void doShow() {
        int pos = getPos();
        if (pos >= 0) {
            checkShowPopView(pos);
        } else {
            if (expressionPreViewPopView != null) {
                expressionPreViewPopView.dismiss();
            }
        }
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!longPressCheck) {
                return;
            }
            doShow();
            // Re-posts itself every 600 ms until reset or detach clears the flag.
            if (longPressCheck) {
                postDelayed(runnable, 600L);
            }
        }
    };

    @Override
    public boolean canScrollHorizontally(int direction) {
        // During a long press the view reports itself as horizontally scrollable, so a parent that
        // asks this does not treat the swipe as its own.
        return longClick || super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent ev) {
        WxLog.v(TAG, "action =" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // reset clears longPressCheck, so the flag is set again here before the runnable
                // is posted.
                reset();
                longPressCheck = true;
                postDelayed(runnable, 600L);
                break;
            case MotionEvent.ACTION_MOVE:
                // The touch point comes only from move events, so getPos returns -1 until the
                // first one.
                if (lastPoint == null) {
                    lastPoint = new Point((int) ev.getX(), (int) ev.getY());
                } else {
                    lastPoint.set((int) ev.getX(), (int) ev.getY());
                }
                doShow();
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
            case MotionEvent.ACTION_UP:
                reset();
                break;
        }
        return super.onTouchEvent(ev);
    }
}
