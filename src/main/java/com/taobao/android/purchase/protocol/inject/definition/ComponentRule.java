/*
 * Pluggable rules for purchase components: local reordering, registering extra parse rules on a
 * BuyEngine, and flagging virtual components. ComponentRuleSetting calls it only when one is
 * injected.
 */
package com.taobao.android.purchase.protocol.inject.definition;

import android.content.Context;

import com.taobao.tao.purchase.inject.Definition;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.List;

public interface ComponentRule extends Definition {

    // 本地对组件数据重新排序
    List<Component> reorderComponent(Context context, List<Component> components);

    // 注册自定义解析逻辑
    void registerExpandParseRule(BuyEngine engine);

    /**
     * 此组件为虚拟组件，不需要排序和转化等相关逻辑
     */
    boolean isExpandComponent(Component component);

}
