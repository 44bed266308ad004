/*
 * Lets a card report its own exposure through a single expose call.
 */
package com.taobao.search.sf.widgets.list.listcell.mmcardstartup;

public interface ExposableCard {

    /**
     * 曝光
     */
    void expose();
}
