package com.taobao.android.shop.features.homepage.behavior;

import android.support.v4.widget.ViewDragHelper;
import android.view.View;

import com.taobao.android.shop.features.homepage.view.layout.ShopDragLayout;

/**
 * Lets the shop drag layout's drag view move vertically between the top and the drag range; on
 * release it goes back to the top, or down to the bottom once it is below the drag limit.
 */
public class DragHelperCallback extends ViewDragHelper.Callback {

    private final ShopDragLayout dragLayout;
    private DragHelperListener listener;

    public DragHelperCallback(ShopDragLayout dragLayout) {
        this.dragLayout = dragLayout;
    }

    public void setListener(DragHelperListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        return child == dragLayout.getDragView();
    }

    @Override
    public int getViewVerticalDragRange(View child) {
        return (int) dragLayout.getVerticalDragRange();
    }

    @Override
    public int clampViewPositionVertical(View child, int top, int dy) {
        return Math.max(0, Math.min(top, (int) dragLayout.getVerticalDragRange()));
    }

    @Override
    public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        if (listener != null) {
            float range = dragLayout.getVerticalDragRange();
            listener.onViewPositionChanged(top, range > 0 ? top / range : 0f);
        }
    }

    @Override
    public void onViewReleased(View releasedChild, float xvel, float yvel) {
        if (dragLayout.isDragViewAboveTheLimit()) {
            dragLayout.closeToBottom();
            if (listener != null) {
                listener.finishActivity();
            }
        } else {
            dragLayout.moveToTop(false);
        }
    }
}
