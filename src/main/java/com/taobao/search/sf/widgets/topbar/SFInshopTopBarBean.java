/*
 * The bean type for the in-shop top bar, kept separate from SFTopBarBean.
 */
package com.taobao.search.sf.widgets.topbar;

public class SFInshopTopBarBean extends SFTopBarBean {

    public SFInshopTopBarBean() {
        super();
    }
}
