/*
 * Filter selection that the presenter copies into the request: both price bounds, category.id as
 * catmap, and each filterList entry's value.
 */
package com.taobao.htao.android.bundle.search.model;

import com.alibaba.taffy.core.util.lang.ListUtil;
import com.alibaba.taffy.core.util.lang.StringUtil;

import java.util.List;

public class SearchFilterOption {
    public String startPrice;
    public String endPrice;
    public CategoryItem category;
    public List<ServiceItem> filterList;

    /**
     * True only when neither price bound is set, there is no category and filterList is null or
     * empty.
     */
    public boolean isEmpty() {
        return StringUtil.isEmpty(startPrice) &&
                StringUtil.isEmpty(endPrice) &&
                category == null &&
                ListUtil.isEmpty(filterList);
    }
}
