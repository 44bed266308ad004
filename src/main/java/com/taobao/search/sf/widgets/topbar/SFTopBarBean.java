/*
 * Typed bean for the top bar, carrying the result of TopBarParser.
 */
package com.taobao.search.sf.widgets.topbar;

import com.taobao.android.searchbaseframe.datasource.impl.BaseTypedBean;
import com.taobao.search.mmd.datasource.bean.topbar.TopBarBean;

public class SFTopBarBean extends BaseTypedBean {

    /**
     * Set by onAdaptParse in both SF top bar parsers.
     */
    public TopBarBean oldTopBarBean;

    public SFTopBarBean() {
        super();
    }
}
