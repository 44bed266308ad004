/*
 * Stand-in for the Weex SDK's component data (com.taobao.weex.ui.action.BasicComponentData): what
 * the page says about one component (its ref, type, style and attributes); no page is parsed here.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final com.taobao.weex.dom.WXAttr mAttrs = new com.taobao.weex.dom.WXAttr();

    /** the component's attributes, as the page gives them */
    public com.taobao.weex.dom.WXAttr getAttrs() {
        return mAttrs;
    }
}
