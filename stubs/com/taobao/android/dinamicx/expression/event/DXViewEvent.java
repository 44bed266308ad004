/*
 * Stand-in for the maker's DinamicX template engine (com.taobao.android.dinamicx), a renderer,
 * which this app does not hold: an event of a view inside a list cell, with the cell's index.
 */
package com.taobao.android.dinamicx.expression.event;

public class DXViewEvent extends DXEvent {

    private final int itemIndex;

    public DXViewEvent(long eventId, int itemIndex) {
        super(eventId);
        this.itemIndex = itemIndex;
    }

    public int getItemIndex() {
        return itemIndex;
    }
}
