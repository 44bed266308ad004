/*
 * Supplies the order page's component rules to the purchase kit through ComponentRuleSetting.
 * Card-deck components are marked for expansion, the item synthetic parse rule is registered with
 * the engine, and the component list is pruned before display. reorderComponent modifies the list
 * it receives in place, then returns the filtered result.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.purchase.kit.utils.ComponentRuleUtils;
import com.taobao.android.purchase.protocol.inject.definition.ComponentRule;
import com.taobao.android.purchase.protocol.inject.wrapper.ComponentRuleSetting;
import com.taobao.tao.purchase.PurchaseCoreActivity;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.InstallmentPickerComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;

import java.util.Iterator;
import java.util.List;

/**
 * component list 的定制实现
 */
@Implementation(injectType = InjectType.STATIC, target = ComponentRuleSetting.class)
public class ComponentRuleProvider implements ComponentRule {
    @Override
    public boolean isExpandComponent(Component component) {
        // Only CARDDECK components are expanded.
        return component.getType() == ComponentType.CARDDECK;
    }

    @Override
    public void registerExpandParseRule(BuyEngine buyEngine) {
        ComponentRuleUtils.registerItemSyntheticComponentRule(buyEngine);
    }

    @Override
    public List<Component> reorderComponent(Context ctx, List<Component> components) {
        // The iterator's remove is needed to delete while looping, since removing through the list
        // during a for-each would throw ConcurrentModificationException. The list passed in must
        // support removal.
        Iterator<Component> iterator = components.iterator();
        InstallmentPickerComponent installmentPickerComponent;
        while (iterator.hasNext()) {
            Component next = iterator.next();
            // Service-address components are dropped. Installment pickers receive the activity's
            // current panel-shown flag, but only when ctx is a PurchaseCoreActivity.
            if (TextUtils.equals(next.getTag(), ComponentTag.SERVICE_ADDRESS.toString())) {
                iterator.remove();
            } else if (TextUtils.equals(next.getTag(), ComponentTag.INSTALLMENT_PICKER.toString())) {
                installmentPickerComponent = (InstallmentPickerComponent ) next;
                if (ctx instanceof PurchaseCoreActivity) {
                    installmentPickerComponent.setInstallmentPickerPanelShowState(
                            ((PurchaseCoreActivity)ctx).isInstallmentPickerPanelShown());
                }
            }
        }
        // The pruned list is then passed through ComponentRuleUtils.filter, and its result is what
        // the caller gets.
        return ComponentRuleUtils.filter(ctx, components);
    }
}
