/*
 * Registers a split/join rule on a BuyEngine and filters a component list before display. The rule
 * runs over the components the engine groups under the ITEM tag. It folds the item, item-info and
 * item-pay components into one ItemSyntheticComponent, which takes the ITEM component's place in
 * the list. filter then builds a new list from the raw one. It drops hidden components, drops
 * components with view type 33 that are not expand components, and prefills contact phone inputs.
 * After each kept component, and after a hidden "cuntaoSection" row, it hands the index, the
 * source list and the output list to com.taobao.tao.purchase.utils.PurchaseUtils.addLine.
 */
package com.taobao.android.purchase.kit.utils;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.purchase.kit.model.ItemSyntheticComponent;
import com.taobao.android.purchase.kit.view.PurchaseViewFactory;
import com.taobao.android.purchase.protocol.inject.wrapper.ComponentRuleSetting;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentStatus;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemInfoComponent;
import com.taobao.wireless.trade.mbuy.sdk.co.biz.ItemPayComponent;
import com.taobao.wireless.trade.mbuy.sdk.engine.BuyEngine;
import com.taobao.wireless.trade.mbuy.sdk.engine.SplitJoinRule;

import java.util.ArrayList;
import java.util.List;

public class ComponentRuleUtils {

    /**
     * The engine calls execute with the components for ComponentTag.ITEM, and whatever list it
     * returns is used in their place.
     */
    public static void registerItemSyntheticComponentRule(BuyEngine buyEngine){
        buyEngine.registerSplitJoinRule(ComponentTag.ITEM, new SplitJoinRule() {
            @Override
            public List<Component> execute(List<Component> comps) {
                // 合并综合模组
                ItemSyntheticComponent itemSyntheticComponent = new ItemSyntheticComponent();
                // First pass only collects the parts. If a tag occurs more than once, the last one
                // wins, because each later match overwrites the field.
                for(Component comp: comps){
                    switch (ComponentTag.getComponentTagByDesc(comp.getTag())){
                        case ITEM:
                            itemSyntheticComponent.itemComponent = (ItemComponent)comp;
                            break;
                        case ITEM_INFO:
                        case AGG_ITEM_INFO:
                            itemSyntheticComponent.itemInfoComponent = (ItemInfoComponent)comp;
                            break;
                        case ITEM_PAY:
                        case AGG_ITEM_PAY:
                            itemSyntheticComponent.itemPayComponent = (ItemPayComponent)comp;
                            break;
                    }
                }

                List<Component> newComps = new ArrayList<Component>(comps.size());

                // Second pass keeps the original order. For [ITEM, ITEM_INFO, ITEM_PAY, X] the
                // result is [synthetic, X]. With no ITEM present, the info and pay components are
                // still dropped and no synthetic component is added.
                for(Component comp: comps){
                    switch (ComponentTag.getComponentTagByDesc(comp.getTag())){
                        case ITEM:
                            newComps.add(itemSyntheticComponent);
                            break;
                        case ITEM_INFO:
                        case AGG_ITEM_INFO:
                        case ITEM_PAY:
                        case AGG_ITEM_PAY:
                            break;
                          default:
                              newComps.add(comp);
                              break;
                    }
                }

                return newComps;
            }
        });
    }

    /**
     * 过滤隐藏的购买模组，并在模组之间插入分割线。
     */
    public static List<Component> filter(Context context, List<Component> components) {
        // Output list is new; the input list is read but not changed, though its components may
        // get a phone value filled in.
        List<Component> newComponents = new ArrayList<Component>(components.size());
        for (int i = 0, size = components.size(); i < size; i++) {

            final Component comp = components.get(i);
            // A visible component with view type 33 is kept only when
            // ComponentRuleSetting.isExpandComponent accepts it, and it skips the phone prefill.
            // Every other visible component is prefilled and kept.
            if (comp.getStatus() != ComponentStatus.HIDDEN) {
                // 留下非隐藏的模块
                if (PurchaseViewFactory.getItemViewType(comp) != 33) {
                    PurchaseUtils.populateDefaultCellPhoneNum(context, comp);
                } else if (!ComponentRuleSetting.isExpandComponent(comp)) {
                    continue;
                }
                newComponents.add(comp);
                // Called only after the component is added, so whatever the helper appends to
                // newComponents lands right after it.
                com.taobao.tao.purchase.utils.PurchaseUtils.addLine(context, i, components, newComponents);
            }

            // A hidden component is never added itself. A hidden view-type-4 "cuntaoSection" still
            // gets addLine called, so a line can be emitted in its place.
            if (comp.getStatus() == ComponentStatus.HIDDEN) {
                int currentType = PurchaseViewFactory.getItemViewType(comp);
                String tag = comp.getTag();
                if(currentType == 4 && !TextUtils.isEmpty(tag) && tag.equals("cuntaoSection")) {
                    com.taobao.tao.purchase.utils.PurchaseUtils.addLine(context, i, components, newComponents);
                }
            }
        }

        return newComponents;
    }

}
