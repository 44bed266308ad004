package com.taobao.tao.purchase.ui.widget.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Interface for wheel view adapter.
 */
public interface WheelViewAdapter {
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     *
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered
     * with this adapter via registerDataSetObserver.
     *
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     *  Get a View that displays an empty data set to be used for scrolling to empty items.
     *
     * @param convertView      the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return the View corresponding to the empty data set
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * Get a View that displays the data at the specified position in the data set.
     *
     * @param index           the position of the item whose data we want within the adapter's data set.
     * @param convertView      the old view to reuse if possible.
     * @param parent the parent that this view will eventually be attached to
     * @return the View corresponding to the data at the specified position.
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     *
     * @return the number of views in this adapter.
     */
    int getItemsCount();
}
