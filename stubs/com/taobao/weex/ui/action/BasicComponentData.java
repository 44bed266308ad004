/*
 * Stand-in for the Weex SDK's component data (com.taobao.weex.ui.action.BasicComponentData): what
 * the page says about one component (its ref, type, style and attributes); no page is parsed here.
 */
package com.taobao.weex.ui.action;

public class BasicComponentData {
    private final com.taobao.weex.dom.WXAttr mAttrs = new com.taobao.weex.dom.WXAttr();
    private final String mRef;

    public BasicComponentData() {
        this(null);
    }

    /** the data of the page's component with that ref (the id by which the page names it) */
    public BasicComponentData(String ref) {
        mRef = ref;
    }

    public String getRef() {
        return mRef;
    }

    /** the component's attributes, as the page gives them */
    public com.taobao.weex.dom.WXAttr getAttrs() {
        return mAttrs;
    }
}
