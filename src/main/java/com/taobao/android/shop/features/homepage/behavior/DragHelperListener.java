package com.taobao.android.shop.features.homepage.behavior;

/**
 * Told by the shop page's drag layout where its dragged view goes.
 */
public interface DragHelperListener {

    /** the view was let go below the limit: the page moves on (to the loft) */
    void finishActivity();

    /** the view moved to dragDistance px, dragValue of the drag range */
    void onViewPositionChanged(int dragDistance, float dragValue);

    void moveToTop(boolean fromOnResume);

    void closeToBottom();
}
