/*
 * Wraps a caller-supplied view in a BubbleRelativeLayout and shows it as a transparent, focusable
 * popup whose bubble leg points back at an anchor view. setBubbleView must run before any show or
 * measure call, since both use the wrapper and content view it installs. Each show overload
 * toggles: if the popup is already showing it only dismisses, otherwise it turns the requested
 * gravity into the opposite leg orientation, sets the leg offset, then places the popup.
 */
package com.alibaba.mobileim.kit.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.alibaba.mobileim.kit.widget.BubbleRelativeLayout.BubbleLegOrientation;

/**
 * 气泡弹出框window
 */

public class BubblePopupWindow extends PopupWindow {

    /**
     * Created by setBubbleView; it is null until then, so show would fail.
     */
    private BubbleRelativeLayout bubbleView;

    /**
     * Kept so setBubbleView can build the bubble wrapper later.
     */
    private Context context;

    public BubblePopupWindow(Context context) {
        super();
        this.context = context;
        setWidth(LayoutParams.WRAP_CONTENT);
        setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(false);
        // Clipping off lets the computed positions put the popup partly past the screen edges.
        setClippingEnabled(false);
        // A fully transparent background, so only the bubble shape is visible around the content.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

    }

    public void setBubbleView(View view) {
        // A new wrapper is made on each call, so an earlier content view is replaced rather than
        // stacked.
        bubbleView = new BubbleRelativeLayout(context);
        bubbleView.addView(view);
        setContentView(bubbleView);
    }

    public void setParam(int width, int height) {
        setWidth(width);
        setHeight(height);
    }

    public void show(View parent) {
        // The leg offset defaults to half the popup's measured width, centring the leg on a top or
        // bottom edge.
        show(parent, Gravity.TOP, getMeasuredWidth() / 2);
    }

    public void show(View parent, int gravity) {
        show(parent, gravity, getMeasuredWidth() / 2);
    }

    public void show(View parent, int gravity, float bubbleOffset) {

        BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
        if (!isShowing()) {
            // The leg points the opposite way from the gravity: a popup placed LEFT of the anchor
            // gets a RIGHT leg. Any other gravity keeps LEFT and matches no placement case below,
            // so nothing is shown.
            switch (gravity) {
            case Gravity.LEFT:
                orientation = BubbleLegOrientation.RIGHT;
                break;
            case Gravity.RIGHT:
                orientation = BubbleLegOrientation.LEFT;
                break;
            case Gravity.TOP:
                orientation = BubbleLegOrientation.BOTTOM;
                break;
            case Gravity.BOTTOM:
                orientation = BubbleLegOrientation.TOP;
                break;
            }

            bubbleView.setBubbleParams(orientation, bubbleOffset);
            int[] location = new int[2];
            parent.getLocationOnScreen(location);
            switch (gravity) {
                case Gravity.LEFT:
                    // The popup's right edge meets the anchor's left edge. E.g. anchor at (300,
                    // 800), 100 high, popup 200 wide: shown at (100, 750).
                    showAtLocation(parent, 0, location[0] - getMeasuredWidth(),location[1]-parent.getHeight()/2);
                break;
                case Gravity.RIGHT:
                    showAtLocation(parent, 0, location[0] + parent.getWidth(),location[1]-parent.getHeight()/2);
                break;
                case Gravity.TOP:
                    // Moves up by the popup's height so its bottom meets the anchor's top, e.g. an
                    // anchor top of 800 and a popup 120 high give y = 680.
                    showAtLocation(parent, 0, location[0],location[1]-getMeasureHeight());
                break;
                case Gravity.BOTTOM:
                    // Positioned by PopupWindow's own drop-down logic below the anchor, not by the
                    // screen coordinates above.
                    showAsDropDown(parent);
                break;
            }
        } else {
            dismiss();
        }

    }

    public void show(View parent, int gravity, int x, int y) {
        show(parent, gravity, x, y, getMeasuredWidth() / 2);
    }

    /**
     * Like the gravity-only overload, but LEFT, RIGHT and TOP use the caller's screen coordinates
     * as given; gravity only picks the leg orientation.
     */
    public void show(View parent, int gravity, int x, int y,
                     float bubbleOffset) {
        BubbleLegOrientation orientation = BubbleLegOrientation.LEFT;
        if (!isShowing()) {
            switch (gravity) {
                case Gravity.LEFT:
                    orientation = BubbleLegOrientation.RIGHT;
                    break;
                case Gravity.RIGHT:
                    orientation = BubbleLegOrientation.LEFT;
                    break;
                case Gravity.TOP:
                    orientation = BubbleLegOrientation.BOTTOM;
                    break;
                case Gravity.BOTTOM:
                    orientation = BubbleLegOrientation.TOP;
                    break;
            }
            bubbleView.setBubbleParams(orientation, bubbleOffset);
            switch (gravity) {
                case Gravity.LEFT:
                    showAtLocation(parent, 0, x, y);
                    break;
                case Gravity.RIGHT:
                    showAtLocation(parent, 0, x, y);
                    break;
                case Gravity.TOP:
                    showAtLocation(parent, 0, x,y);
                    break;
                case Gravity.BOTTOM:
                    showAsDropDown(parent);
                    break;
            }
        } else {
            dismiss();
        }
    }

    /**
     * 测量PopView的高度
     */
    public int getMeasureHeight(){
        // Measures with no size limit each time it is called, so the result follows the current
        // content.
        getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredHeight();
    }

    /**
     * 测量PopView的宽度
     */
    public int getMeasuredWidth() {
        // Used for the default leg offset and the LEFT placement, so it needs setBubbleView to
        // have run first.
        getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return getContentView().getMeasuredWidth();
    }

}
