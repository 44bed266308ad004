/*
 * Holds the cart page's current sections (header, action bar, body and bottom charge) together
 * with a shared editing flag. It carries per-component state and edit mode over to newly built
 * components. restoreBody must run while mBody still holds the old list, because it reads the
 * saved state from there. editAll, editShop and manageAll change edit modes or checked fields
 * across the stored sections, and the two count methods only read the body.
 */
package com.alibaba.android.cart.kit.core;

import android.os.Bundle;

import com.alibaba.android.cart.kit.model.ActionBarComponent;
import com.alibaba.android.cart.kit.model.BottomChargeComponent;
import com.alibaba.android.cart.kit.model.CartGoodsComponent;
import com.alibaba.android.cart.kit.model.CartShopComponent;
import com.alibaba.android.cart.kit.model.EditableGoodsComponent;
import com.alibaba.android.cart.kit.model.EditableShopComponent;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ComponentBizUtil;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ShopComponent;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartParseModule;
import com.taobao.wireless.trade.mcart.sdk.utils.CartManageUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SessionState {
    private AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> mEngine;

    //--------------------------
    //            数据
    //--------------------------
    public final CartStatus mStatus = new CartStatus();
    /**
     * These sections are public and are assigned from outside. editAll, editShop and the count
     * methods treat a null or empty section as having nothing to do.
     */
    public List<Component> mHeader;
    public ActionBarComponent mActionBarComponent;
    public List<Component> mBody;
    public BottomChargeComponent mBottomChargeComponent;

    public SessionState(AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        this.mEngine = engine;
    }

    /**
     * 恢复之前的状态, 让身体（body) 恢复到之前的修改的状态
     *
     * @param preBody 新的身体
     * @return 返回修改后的状态
     */
    public List<Component> restoreBody(List<Component> preBody) {
        // Runs only when the current body is non-empty and differs, by List.equals, from the new
        // one. Otherwise the new list is returned untouched and edit mode is not re-applied.
        // preBody must be non-null whenever this branch runs.
        if (this.mBody != null && this.mBody.size() > 0 && !this.mBody.equals(preBody)) {
            Map<String, Bundle> state = new HashMap<>();
            for (Component component : this.mBody) {
                if (component instanceof IRetainable) {
                    IRetainable retainable = (IRetainable) component;
                    // Saved state is keyed by id(); if two components share an id, the bundle of
                    // the later one wins.
                    state.put(retainable.id(), retainable.store());
                }
            }
            for (Component component1 : preBody) {
                if (component1 instanceof IRetainable) {
                    IRetainable retainable = (IRetainable) component1;
                    // A new component whose id was not in the old body receives apply(null).
                    retainable.apply(state.get(retainable.id()));
                }
                // While editing, each new component that is IEditable and reports isEditable() is
                // set to EDIT_ALL, matching the shared editing flag.
                if (component1 instanceof IEditable
                        && mStatus.mIsEditing
                        && component1.isEditable()) {
                    IEditable editable = (IEditable) component1;
                    editable.setEditMode(EditMode.EDIT_ALL);
                }
            }
        }
        return preBody;
    }

    public ActionBarComponent restoreActionBar(ActionBarComponent actionBarComponent) {
        // The action bar gets EDIT_ALL while editing, whereas restoreBottomCharge uses EDIT for
        // the same flag.
        actionBarComponent.setEditMode(mStatus.mIsEditing ? EditMode.EDIT_ALL : EditMode.NON);
        return actionBarComponent;
    }

    public BottomChargeComponent restoreBottomCharge(BottomChargeComponent bottomChargeComponent) {
        bottomChargeComponent.setEditMode(mStatus.mIsEditing ? EditMode.EDIT : EditMode.NON);
        return bottomChargeComponent;
    }

    public List<Component> restoreHeader(List<Component> preHeader) {
        return preHeader;
    }

    /**
     * 切换编辑模式
     */
    public void editAll() {
        // Toggles the shared flag, then pushes the matching mode to each section in turn.
        // setEditMode skips nulls and components that are not IEditable, so a missing section is
        // harmless.
        mStatus.mIsEditing = !mStatus.mIsEditing;

        EditMode editMode = mStatus.mIsEditing ? EditMode.EDIT_ALL : EditMode.NON;

        setEditMode(this.mActionBarComponent, editMode);

        if (this.mHeader != null && this.mHeader.size() > 0) {
            for (Component component : this.mHeader) {
                setEditMode(component, editMode);
            }
        }

        if (this.mBody != null && this.mBody.size() > 0) {
            for (Component component : this.mBody) {
                setEditMode(component, editMode);
            }
        }

        setEditMode(this.mBottomChargeComponent, editMode);
    }

    /**
     * 管理模式 管理模式编辑所有
     * 管理态与非管理态互相转换的时候 所有预购品都是非勾选态
     */
    public void manageAll() {

        // The managing state comes from CartManageUtil, not from mStatus. When mEngine is null
        // nothing happens, not even the final refresh.
        boolean isManaging = CartManageUtil.isManaging();

        //如果不是管理态 则里面的Item 预购品都是非勾选态
        //否则已勾选店铺下的Item都设为勾选态

        if (mEngine != null) {

            if (this.mBody != null && this.mBody.size() > 0) {
                for (Component component : this.mBody) {
                    //进入非管理态 处理下 预购品
                    if (!isManaging) {
                        if (component instanceof EditableGoodsComponent) {
                            EditableGoodsComponent itemComponent = (EditableGoodsComponent) component;
                            // Leaving management: a checked pre-buy item is unchecked by writing
                            // false into its raw fields.
                            if (itemComponent.getItemComponent() != null && itemComponent.getItemComponent().isPreBuyItem() && itemComponent.getItemComponent().isChecked()) {
                                itemComponent.getItemComponent().getFields().put("checked", false);

                            }
                        }


                    } else {//管理态 已勾选店铺下的Item都选中
                        if (component instanceof CartShopComponent) {
                            CartShopComponent shopGoodsComponent = (CartShopComponent) component;
                            if (shopGoodsComponent.getShopComponent() != null && shopGoodsComponent.getShopComponent().isChecked()) {
                                // Entering management: the parent component id of the checked shop
                                // is used as a bundle id. Every item of that bundle is fetched
                                // from the parse module of the engine for this cart source, and
                                // each item gets checked set to true.
                                Component shop = shopGoodsComponent.getShopComponent().getParent();

                                CartParseModule parseModule = CartEngine.getInstance(mEngine.getCartFrom()).getParseModule();
                                if (parseModule != null) {
                                    List<ItemComponent> itemComponents = parseModule.getItemComponentsByBundleId(shop.getComponentId());
                                    if (itemComponents != null && itemComponents.size() > 0) {
                                        for (ItemComponent itemComponent : itemComponents) {
                                            if (itemComponent != null) {
                                                JSONObject fieldsTmp = itemComponent.getFields();
                                                if (fieldsTmp != null) {
                                                    fieldsTmp.put("checked", true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            //再更新 所有店铺的勾选态和全选按钮的勾选态

            ComponentBizUtil.refreshAllShopAndCheckAllComponentCheckStatus(mEngine.getCartFrom());
        }
    }

    /**
     * 变更 shopComponent 下所有 goods 的编辑状态.
     */
    public void editShop(EditableShopComponent shopComponent) {
        if (this.mBody == null || this.mBody.size() == 0) {
            return;
        }

        // found turns on at the shop whose component id matches, ignoring case, and is recomputed
        // at every later shop. Only the goods between the matching shop and the next shop take its
        // edit mode. For example, a body [shopA, g1, g2, shopB, g3] with shopA passed in updates
        // g1 and g2 but not g3.
        boolean found = false;
        for (Component component : this.mBody) {
            // Goods are handled before the shop check so that a matched run continues; the shop
            // passed in is not itself changed.
            if (found && component instanceof EditableGoodsComponent) {
                setEditMode(component, shopComponent.getEditMode());
                continue;
            }
            if (component instanceof EditableShopComponent) {
                EditableShopComponent esc = (EditableShopComponent) component;
                found = esc.getShopComponent().getComponentId().equalsIgnoreCase(shopComponent.getShopComponent().getComponentId());
            }
        }
    }

    /**
     * instanceof is false for null, so a null target is ignored.
     */
    private void setEditMode(Component target, EditMode editMode) {
        if (target instanceof IEditable) {
            final IEditable editable = (IEditable) target;
            editable.setEditMode(editMode);
        }
    }

    /**
     * @return 返回商品数量
     */
    public int goodsCount() {
        // Counts every CartGoodsComponent in the body whatever its state; a null body counts as
        // zero.
        if (this.mBody == null) {
            return 0;
        }
        int count = 0;
        for (Component component : this.mBody) {
            if (component instanceof CartGoodsComponent) {
                count += 1;
            }
        }
        return count;
    }

    /**
     * 返回有效及预购商品数量
     */
    public int validAndPreHotGoodsCount() {

        if (this.mBody == null) {
            return 0;
        }
        int count = 0;
        for (Component component : this.mBody) {
            // A goods entry counts when its item component exists and is either a pre-buy item or
            // valid. For example, one valid item, one pre-buy item and one invalid item give 2.
            if (component instanceof CartGoodsComponent
                    && ((CartGoodsComponent) component).getItemComponent() != null
                    && (((CartGoodsComponent) component).getItemComponent().isPreBuyItem() ||
                    ((CartGoodsComponent) component).getItemComponent().isValid())) {
                count++;
            }
        }
        return count;
    }

}
