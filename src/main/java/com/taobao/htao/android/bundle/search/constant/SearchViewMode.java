/*
 * Integer codes for the two result layouts, waterfall 0 and list 1.
 */
package com.taobao.htao.android.bundle.search.constant;

public class SearchViewMode {
    // 双列瀑布流展示 
    public static final int MODE_WATERFALL = 0;
    // 列表展示
    public static final int MODE_LIST = 1;
}
