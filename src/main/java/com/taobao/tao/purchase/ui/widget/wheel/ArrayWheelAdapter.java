/*
 * Backs a wheel with an array held by reference: the count is its length, and each row shows the
 * element itself when it is a CharSequence, else String.valueOf of it.
 */
package com.taobao.tao.purchase.ui.widget.wheel;

import android.content.Context;

/** The given items, each shown by its toString(). */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        // A null element shows as the text "null".
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }
}
