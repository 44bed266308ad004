/*
 * Maps each cart component to an item type and builds the view holder for that type, so
 * getItemViewType and make must agree. Goods, invalid goods and shops get their own holders, while
 * the page end, clear invalid and unknown types share one private one-line text holder.
 */
package com.taobao.cart.kit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.taobao.cart.kit.view.holder.CartListItemViewGoods;
import com.taobao.cart.kit.view.holder.CartListItemViewInvalidGoods;
import com.taobao.cart.kit.view.holder.CartListItemViewShop;
import com.taobao.cart.protocol.model.CartClearInvalidComponent;
import com.taobao.cart.protocol.model.CartGoodsComponent;
import com.taobao.cart.protocol.model.CartPageEndComponent;
import com.taobao.cart.protocol.model.CartShopComponent;
import com.taobao.cart.protocol.view.holder.CartBaseViewHolder;
import com.taobao.htao.android.R;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

/**
 * 购物车列表条目：按组件决定条目类型，按类型生成条目
 */
public class CartViewFactory {

    /**
     * These numbers are what getItemViewType returns and what make switches on, so any new type
     * needs a case in both methods. TYPE_UNKNOWN falls to make's default branch.
     */
    public static final int TYPE_GOODS = 0;
    public static final int TYPE_INVALID_GOODS = 1;
    public static final int TYPE_SHOP = 2;
    public static final int TYPE_PAGE_END = 3;
    public static final int TYPE_CLEAR_INVALID = 4;
    public static final int TYPE_UNKNOWN = 11;

    public static int getItemViewType(Component component) {
        if (component instanceof CartGoodsComponent) {
            ItemComponent item = ((CartGoodsComponent) component).getItemComponent();
            // A goods component counts as invalid only when it has an item component and that item
            // reports itself not valid. A null item gives TYPE_GOODS.
            return item != null && !item.isValid() ? TYPE_INVALID_GOODS : TYPE_GOODS;
        } else if (component instanceof CartShopComponent) {
            return TYPE_SHOP;
        } else if (component instanceof CartPageEndComponent) {
            return TYPE_PAGE_END;
        } else if (component instanceof CartClearInvalidComponent) {
            return TYPE_CLEAR_INVALID;
        }
        // Components of any other class, and a null component, end here, since instanceof is false
        // for null.
        return TYPE_UNKNOWN;
    }

    public static CartBaseViewHolder make(Context context, int itemType) {
        switch (itemType) {
            case TYPE_GOODS:
                return new CartListItemViewGoods(context);
            case TYPE_INVALID_GOODS:
                return new CartListItemViewInvalidGoods(context);
            case TYPE_SHOP:
                return new CartListItemViewShop(context);
            case TYPE_PAGE_END:
                return new TextItemView(context, R.string.cart_load_next_page);
            case TYPE_CLEAR_INVALID:
                return new TextItemView(context, R.string.cart_clear_invalid_items);
            default:
                // An unknown type gets a text item with text resource 0, which makeView leaves
                // blank, so the list still has a view for it.
                return new TextItemView(context, 0);
        }
    }

    /**
     * 只有一行文字的条目（下一页、清空失效宝贝），点击由列表的 onItemClick 处理
     */
    private static class TextItemView extends CartBaseViewHolder {

        private final int mTextRes;

        TextItemView(Context context, int textRes) {
            super(context);
            mTextRes = textRes;
        }

        /**
         * Builds a centred TextView whose text is fixed when the holder is made.
         */
        @Override
        protected View makeView() {
            TextView textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            // Gives 12 dp of padding on each side, converted by the screen density; at density 3
            // this is 36 px.
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            // Text 0 means no resource, so setText is skipped and the view stays empty.
            if (mTextRes != 0) {
                textView.setText(mTextRes);
            }
            return textView;
        }

        /**
         * The text is set in makeView, so there is nothing to bind for each component.
         */
        @Override
        protected void bindData() {
        }
    }
}
