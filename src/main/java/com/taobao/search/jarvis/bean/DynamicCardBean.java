package com.taobao.search.jarvis.bean;

import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;

/**
 * A dynamic (template) card that the on-device model puts into the list after a goods cell: its
 * template cell (type and model), and whether it has not been shown yet (its first showing grows
 * it into place). This app has no template engine to fill it.
 */
public class DynamicCardBean {

    public WeexCellBean mWeexCellBean;

    /** The card's templates by name, from the message's "templates". */
    public java.util.Map<String, com.taobao.android.searchbaseframe.nx3.bean.TemplateBean> mTemplates;

    public boolean firstRender = true;
}
