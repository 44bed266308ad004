/*
 * Maps components to extended view types and builds holders for them; only the card deck component
 * has an extended type and holder here.
 */
package com.taobao.tao.purchase.uiextend;

import android.content.Context;

import com.taobao.tao.purchase.ui.holder.PurchaseViewHolder;
import com.taobao.tao.purchase.uiextend.component.CardDeckViewHolder;
import com.taobao.wireless.trade.mbuy.sdk.co.Component;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentTag;
import com.taobao.wireless.trade.mbuy.sdk.co.ComponentType;

public class ExtendPurchaseViewFactory {

    /**
     * Returns null for any type other than CARD_DECK, and the adapter takes null as the signal to
     * use its own holder.
     */
    public static PurchaseViewHolder make(Context context, int viewType) {
        CardDeckViewHolder vh = null;
        switch (viewType) {
            case ExtendPurchaseViewType.CARD_DECK: {
                vh = new CardDeckViewHolder(context);
            }
            break;
        }
        return vh;
    }

    /**
     * CARDDECK components map to CARD_DECK, while BIZ and all other component types end at 33,
     * which the adapter hands on to its base class. The tag lookup feeds a switch that has no
     * cases.
     */
    public static int getItemViewType(Component component) {
        int type = 0;
        ComponentType checkType = component.getType();
        ComponentTag checkTag = ComponentTag.getComponentTagByDesc(component.getTag());
        switch (checkType) {
            case CARDDECK: {
                type = ExtendPurchaseViewType.CARD_DECK;
                break;
            }
            case BIZ: {
                switch (checkTag) {

                }
                // falls through to the default type
            }
            default:
                type = 33;
        }
        return type;
    }

}
