/*
 * Callback interface that receives the integer index of a selected item.
 */
package com.taobao.search.weex.view.tab;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
