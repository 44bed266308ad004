/*
 * Maps each row class of the search page to a view type and a ListItemViewHolder. The type is the
 * ordinal of the matching RecommendViewHolderType, so the order of the constants sets the type
 * numbers. getViewHolder turns the number back into a constant to pick the holder.
 */
package com.taobao.order.search.factory;

import android.app.Activity;

import com.order.pojo.search.component.HistoryComponent;
import com.order.pojo.search.component.HistoryTipsComponent;
import com.order.pojo.search.component.RecommendGoodsComponent;
import com.order.pojo.search.component.RecommendGoodsTipsComponent;
import com.order.pojo.search.component.RecommendShopComponent;
import com.order.pojo.search.component.RecommendShopTipsComponent;
import com.taobao.order.search.common.ListItemViewHolder;
import com.taobao.order.search.ui.holder.itemholder.HistoryHolder;
import com.taobao.order.search.ui.holder.itemholder.HistoryTipsHolder;
import com.taobao.order.search.ui.holder.itemholder.RecommendGoodsHolder;
import com.taobao.order.search.ui.holder.itemholder.RecommendGoodsTipsHolder;
import com.taobao.order.search.ui.holder.itemholder.RecommendShopHolder;
import com.taobao.order.search.ui.holder.itemholder.RecommendShopTipsHolder;

/** The holder of each kind of search page row, and the row's view type. */
public class RecommendHolderFactory {

    /**
     * The six constants give types 0 to 5, and reordering them changes each row's type number.
     */
    public enum RecommendViewHolderType {
        HISTORY_TIPS(HistoryTipsComponent.class),
        HISTORY(HistoryComponent.class),
        RECOMMEND_GOODS_TIPS(RecommendGoodsTipsComponent.class),
        RECOMMEND_GOODS(RecommendGoodsComponent.class),
        RECOMMEND_SHOP_TIPS(RecommendShopTipsComponent.class),
        RECOMMEND_SHOP(RecommendShopComponent.class);

        private final Class<?> componentClass;

        RecommendViewHolderType(Class<?> componentClass) {
            this.componentClass = componentClass;
        }
    }

    /** The view type of a row of this class, or -1 for a class that has no holder. */
    public static int getViewType(Class<?> componentClass) {
        for (RecommendViewHolderType type : RecommendViewHolderType.values()) {
            // Classes are compared by identity, so a subclass of a listed class gets -1, not its
            // parent's type; e.g. getViewType(HistoryComponent.class) is 1.
            if (type.componentClass == componentClass) {
                return type.ordinal();
            }
        }
        return -1;
    }

    public static ListItemViewHolder getViewHolder(Activity act, Class<?> componentClass) {
        int type = getViewType(componentClass);
        if (type < 0) {
            // A class with no holder gets null, which callers have to handle.
            return null;
        }
        switch (RecommendViewHolderType.values()[type]) {
            case HISTORY_TIPS:
                return new HistoryTipsHolder(act);
            case HISTORY:
                return new HistoryHolder(act);
            case RECOMMEND_GOODS_TIPS:
                return new RecommendGoodsTipsHolder(act);
            case RECOMMEND_GOODS:
                return new RecommendGoodsHolder(act);
            case RECOMMEND_SHOP_TIPS:
                return new RecommendShopTipsHolder(act);
            default:
                // The default can only be RECOMMEND_SHOP, the one constant not listed above.
                return new RecommendShopHolder(act);
        }
    }
}
