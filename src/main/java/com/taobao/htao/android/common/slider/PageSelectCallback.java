package com.taobao.htao.android.common.slider;

/**
 * Receives the raw virtual pager position each time a page is selected.
 */
public interface PageSelectCallback {

    void onPageSelectedCallback(int pos);
    
}
