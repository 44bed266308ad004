/*
 * Draws the wheel by rebuilding its child rows from the adapter on every change instead of
 * scrolling them: rebuild lays out visibleItems/2 rows on each side of currentItem, with blank
 * rows past the ends unless cyclic. setCurrentItem wraps or rejects out-of-range indexes, rebuilds
 * and notifies change listeners; onTouchEvent turns vertical drags into setCurrentItem calls and
 * brackets each drag with scroll start and finish callbacks. The adapter, visible-count and cyclic
 * setters each rebuild at once, so they may be called in any order.
 */
package com.taobao.tao.purchase.ui.widget.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker: shows visibleItems rows around the current item (the middle row, in dark
 * text) and moves one item per row height dragged. Cyclic wheels wrap at both ends.
 */
public class WheelView extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float lastY;
    private boolean scrolling;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.viewAdapter = adapter;
        int count = adapter != null ? adapter.getItemsCount() : 0;
        // Keeps currentItem inside the new range: current 7 with a new count of 5 gives 4, and a
        // null or empty adapter gives 0.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        rebuild();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setVisibleItems(int count) {
        this.visibleItems = count;
        rebuild();
    }

    public void setCyclic(boolean isCyclic) {
        this.cyclic = isCyclic;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to index; the wheel redraws at once, so animated changes nothing. */
    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void setCurrentItem(int index) {
        int count = viewAdapter != null ? viewAdapter.getItemsCount() : 0;
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo also wraps negatives: with count 10, index -1 gives 9 and 12 gives
            // 2. A non-cyclic wheel ignores such indexes.
            index = ((index % count) + count) % count;
        }
        // The same index again does nothing and notifies no one.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Iterates a copy, so a listener may add listeners while being notified.
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                listener.onChanged(this, old, index);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        // Rows shown are 2*(visibleItems/2)+1: 5 gives 5 rows, 4 also gives 5, 1 gives 1.
        int half = visibleItems / 2;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            int index = i;
            if (cyclic && count > 0) {
                index = ((i % count) + count) % count;
            }
            // Positions past either end of a non-cyclic wheel get blank rows so the current item
            // stays in the middle: current 0 with 5 visible shows two blanks above it.
            View item = index >= 0 && index < count ? viewAdapter.getItem(index, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            // Only the middle position, where i equals currentItem, is black, even when a short
            // cyclic wheel repeats that item elsewhere.
            if (item instanceof TextView) {
                ((TextView) item).setTextColor(i == currentItem ? Color.BLACK : Color.GRAY);
            }
            if (item != null) {
                addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false for a disabled wheel or one without an adapter lets the touch reach the
        // parents.
        if (!isEnabled() || viewAdapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The view height split evenly among the rows, at least 1 px so the division below
                // never divides by zero.
                int rowHeight = getChildCount() > 0 ? Math.max(1, getHeight() / getChildCount()) : 1;
                float dy = event.getY() - lastY;
                if (Math.abs(dy) >= rowHeight) {
                    if (!scrolling) {
                        scrolling = true;
                        for (OnWheelScrollListener listener : scrollingListeners) {
                            listener.onScrollingStarted(this);
                        }
                    }
                    // Moves whole rows only and leaves the rest in lastY: rowHeight 40 and dy 95
                    // give 2 steps, lastY moves 80 and 15 px carry over. Dragging down, with
                    // positive dy, goes to lower indexes.
                    int steps = (int) (dy / rowHeight);
                    lastY += steps * rowHeight;
                    // On a non-cyclic wheel a step that would pass an end is ignored whole: from
                    // item 1, a 3-row drag down leaves it at 1 instead of stopping at 0.
                    setCurrentItem(currentItem - steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finish is reported only after a start, so a tap that never moved a whole row
                // fires neither.
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
