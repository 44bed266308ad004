/*
 * Pairs a before hook and an after hook, each given the ListAdapter being set.
 */
package com.taobao.weapp.view.ext;

import android.widget.ListAdapter;

public interface AdapterCallback {
    void beforeSetAdapter(ListAdapter adapter);
    void afterSetAdapter(ListAdapter adapter);
}
