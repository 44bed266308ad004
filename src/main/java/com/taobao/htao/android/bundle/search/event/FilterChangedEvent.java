/*
 * Bus event carrying a new filter option, which the goods presenter stores before reloading.
 */
package com.taobao.htao.android.bundle.search.event;

import com.taobao.htao.android.bundle.search.model.SearchFilterOption;

public class FilterChangedEvent {
    public SearchFilterOption option;

    public FilterChangedEvent(SearchFilterOption option) {
        this.option = option;
    }
}
