package android.taobao.windvane.wvc.view.scroll;

import android.graphics.Rect;

public interface WVCOnVisibleRectChangedListener {
    /**
     * visibleRect is relative to the viewport; dx/dy are the scroll steps that moved it.
     */
    void onVisibleRectChanged(Rect visibleRect, int viewportHeight, int viewportWidth, int dx, int dy);
}
