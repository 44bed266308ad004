package com.taobao.search.searchdoor.sf.widgets.activate.data.bean;

/**
 * A cell of the search door's activate page, of one of its kinds (a suggestion banner is one).
 */
public class ActivateTypedBean {
}
