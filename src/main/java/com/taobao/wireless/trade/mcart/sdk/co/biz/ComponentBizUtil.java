package com.taobao.wireless.trade.mcart.sdk.co.biz;

import com.taobao.wireless.trade.mcart.sdk.co.Component;

/**
 * 组件之间的业务关系
 */
public class ComponentBizUtil {

    /** 商品所在的组，不在任何组里时为空 */
    public static GroupComponent getItemComponentsGroupComponent(ItemComponent itemComponent) {
        for (Component parent = itemComponent != null ? itemComponent.getParent() : null; parent != null;
             parent = parent.getParent()) {
            if (parent instanceof GroupComponent) {
                return (GroupComponent) parent;
            }
        }
        return null;
    }
}
