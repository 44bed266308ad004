/*
 * Static front for an injected ComponentRule that falls back to neutral behaviour when none is
 * set. In that case registration is skipped, the input list comes back unchanged and no component
 * counts as an expand component.
 */
package com.taobao.android.purchase.protocol.inject.wrapper;

import android.content.Context;

import com.taobao.android.purchase.protocol.inject.definition.ComponentRule;
import com.taobao.tao.purchase.inject.ExternalInject;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.List;

public class ComponentRuleSetting {

    @ExternalInject
    public static ComponentRule componentRule;

    public static void registerRules(BuyEngine buyEngine) {
        if (componentRule != null) {
            componentRule.registerExpandParseRule(buyEngine);
        }
    }

    public static List<Component> reorderComponent(Context context, List<Component> components) {
        List<Component> result = null;
        if (componentRule != null) {
            result = componentRule.reorderComponent(context, components);
        }
        // A rule that returns null is treated like no rule, so the caller gets its own list back.
        // Example: with no rule, [a, b] goes in and [a, b] comes out.
        return result == null ? components : result;
    }

    public static boolean isExpandComponent(Component component) {
        return componentRule != null && componentRule.isExpandComponent(component);
    }

}
