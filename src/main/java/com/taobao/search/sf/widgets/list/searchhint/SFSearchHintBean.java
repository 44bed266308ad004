/*
 * Typed bean that carries one parsed search hint, as a HintBean, for the hint widget.
 */
package com.taobao.search.sf.widgets.list.searchhint;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.search.mmd.datasource.bean.HintBean;

public class SFSearchHintBean extends BaseTypedBean {
    public HintBean oldHintBean;
}
