/*
 * Typed bean that holds sort bar data parsed into the older SortBarBean model.
 */
package com.taobao.search.sf.widgets.sorbar;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.search.mmd.datasource.bean.SortBarBean;

public class SFSortBarBean extends BaseTypedBean {

    public SortBarBean oldSortBarBean;

}
