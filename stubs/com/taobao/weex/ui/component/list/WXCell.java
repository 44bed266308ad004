/*
 * Stand-in for the Weex SDK's list cell component (com.taobao.weex.ui.component.list.WXCell).
 */
package com.taobao.weex.ui.component.list;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;

public class WXCell extends WXVContainer {

    public WXCell(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }
}
