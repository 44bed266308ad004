package com.taobao.tao.purchase.ui.widget.wheel;

/**
 * Receives one callback when a WheelView starts scrolling and one when it stops.
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     *
     * @param wheel  the wheel view whose state has changed. A listener that only cares about the
     *               end of a scroll need not implement it.
     */
    default void onScrollingStarted(WheelView wheel) {
    }

    /**
     * Callback method to be invoked when scrolling ended.
     *
     * @param wheel  the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);

}
