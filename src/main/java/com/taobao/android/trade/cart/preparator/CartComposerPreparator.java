/*
 * Wraps the kit's default composer: headers pass through unchanged, and each composed body gets a
 * new header row at position 0. The row's title starts as the default string and is replaced by
 * the all-items header's title when that is non-empty. The goods count comes from the same
 * component, and the cart structure is read from the mtop engine for the engine's cart source.
 */
package com.taobao.android.trade.cart.preparator;

import android.text.TextUtils;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.core.ICartAdapter;
import com.alibaba.android.cart.kit.core.ICartAdapterView;
import com.alibaba.android.cart.kit.core.IComposer;
import com.alibaba.android.cart.kit.preparator.IComposerPreparator;
import com.taobao.android.trade.cart.model.HeaderBarComponent;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mcart.sdk.co.biz.AllItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.BannerComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartStructure;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;

import java.util.List;

/**
 * The cart page's list: the kit's list with the page's header row (HeaderBarComponent: the
 * cart's title and goods count from its all-items header) at the top.
 */
public class CartComposerPreparator implements IComposerPreparator {

    @Override
    public IComposer prepare(final AbsCartEngine<? extends ICartAdapter, ? extends ICartAdapterView<?>> engine) {
        final IComposer composer = new IComposer.DefaultImpl(engine);
        return new IComposer() {
            @Override
            public List<Component> composeHeader(List<Component> list) {
                return composer.composeHeader(list);
            }

            @Override
            public List<Component> composeBody(List<Component> list, Object... extras) {
                // A new header is built on every compose, so the count reflects the structure at
                // that moment; body is changed in place, which needs the default composer to
                // return a mutable list.
                List<Component> body = composer.composeBody(list, extras);
                HeaderBarComponent header = new HeaderBarComponent(engine.getCartFrom());
                header.setTitle(engine.getContext().getString(R.string.ack_default_cart_title));
                CartStructure structure = CartEngineForMtop.getInstance(engine.getCartFrom()).getCartStructureData();
                if (structure != null && structure.getHeader() != null) {
                    for (Component component : structure.getHeader()) {
                        if (ComponentTag.getComponentTagByDesc(component.getTag()) == ComponentTag.ALL_ITEM) {
                            AllItemComponent allItem = (AllItemComponent) component;
                            // A null value becomes 0; only the first all-items component is used,
                            // since the break ends the search.
                            header.setGoodsNum(allItem.getValue() == null ? 0 : allItem.getValue());
                            if (!TextUtils.isEmpty(allItem.getTitle())) {
                                header.setTitle(allItem.getTitle());
                            }
                            break;
                        }
                    }
                }
                // Checked before the insert, while a banner would still be the first row; after
                // body.add(0, header) that banner sits at index 1, directly under the header.
                header.setHasTopSpecialComponent(!body.isEmpty() && body.get(0) instanceof BannerComponent);
                body.add(0, header);
                return body;
            }
        };
    }
}
