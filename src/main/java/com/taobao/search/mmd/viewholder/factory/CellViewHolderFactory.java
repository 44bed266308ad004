/*
 * Maps a list bean to an integer cell type and builds the matching view holder for that type.
 * getType picks the type from the bean's class, the list style and whether the page is in shop
 * mode; createCell turns the type into a holder with a layout chosen per type. Anything that
 * matches no rule becomes a blank cell, so both methods always produce a usable value.
 */
package com.taobao.search.mmd.viewholder.factory;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.AuctionListTipBean;
import com.taobao.search.mmd.datasource.bean.InshopAuctionRadiusBean;
import com.taobao.search.mmd.datasource.bean.InshopVideoAuctionBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.viewholder.AuctionListTipViewHolder;
import com.taobao.search.mmd.viewholder.BlankCellViewHolder;
import com.taobao.search.mmd.viewholder.InShopAuctionCellViewHolder;
import com.taobao.search.mmd.viewholder.InshopVideoAuctionViewHolder;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;

public class CellViewHolderFactory {

    /**
     * Apart from BLANK_TYPE and WEEX_CELL, values in the 100s are list layouts and values in the
     * 200s waterfall layouts; getType and createCell must agree on them.
     */
    public static class CellType {
        /* 列表模式 商品 */

        public static final int LIST_TIP = 105;
        public static final int LIST_INSHOP_AUCTION = 106;
        public static final int LIST_INSHOP_VIDEO_AUCTION = 115;

        public static final int WATERFALL_TIP = 204;
        public static final int WATERFALL_INSHOP_AUCTION = 205;


        public static final int LIST_INSHOP_AUCTION_RADIUS = 114;
        public static final int WATERFALL_INSHOP_AUCTION_RADIUS = 208;

        public static final int BLANK_TYPE = 0;
        /**
         * No case in createCell handles this value, so it yields a blank cell there.
         */
        public static final int WEEX_CELL = 10001;
    }


    /**
     * Checks run in order and the first match wins: a video bean gets 115 whatever the style, and
     * a radius bean gets 114 with style LIST and 208 with any other style, including null. A plain
     * auction bean outside shop mode matches nothing and returns 0.
     */
    public static int getType(SearchListBaseBean bean, ListStyle style, boolean isInShopMode) {
        if (bean instanceof AuctionBaseBean) {
            //视频
            if (bean instanceof InshopVideoAuctionBean) {
                return CellType.LIST_INSHOP_VIDEO_AUCTION;
            }
            if (bean instanceof InshopAuctionRadiusBean) {
                return style == ListStyle.LIST ? CellType.LIST_INSHOP_AUCTION_RADIUS : CellType.WATERFALL_INSHOP_AUCTION_RADIUS;
            }
            // Plain auction beans get a typed cell only in shop mode; otherwise they fall through
            // to the tip check and then to blank.
            if (isInShopMode) {
                return style == ListStyle.LIST ? CellType.LIST_INSHOP_AUCTION : CellType.WATERFALL_INSHOP_AUCTION;
            }
        }
        if (bean instanceof AuctionListTipBean) {
            return style == ListStyle.LIST ? CellType.LIST_TIP : CellType.WATERFALL_TIP;
        }

        return CellType.BLANK_TYPE;
    }

    @NonNull
    public static SearchBaseViewHolder obtainCell(int type, ViewGroup parent, Activity activity) {
        SearchBaseViewHolder holder = null;

        if (holder == null) {
            holder = createCell(type, parent, activity);

        }

        return holder;
    }


    @NonNull
    public static SearchBaseViewHolder createCell(int type, ViewGroup parent, Activity activity) {
        SearchBaseViewHolder holder = null;
        switch (type) {
            case CellType.LIST_TIP:
            case CellType.WATERFALL_TIP:
                // Both tip types share one holder class, the only one here that receives the
                // parent.
                holder = new AuctionListTipViewHolder(activity, parent);
                break;
            case CellType.LIST_INSHOP_AUCTION:
                holder = new InShopAuctionCellViewHolder(activity, R.layout.tbsearch_item_list_improve_inshop);
                break;
            case CellType.WATERFALL_INSHOP_AUCTION:
                holder = new InShopAuctionCellViewHolder(activity, R.layout.tbsearch_item_mid_improve_inshop);
                break;
            case CellType.LIST_INSHOP_VIDEO_AUCTION:
                holder = new InshopVideoAuctionViewHolder(activity, R.layout.tbsearch_item_inshop_video_auction);
                break;
            case CellType.LIST_INSHOP_AUCTION_RADIUS:
                holder = new InShopAuctionCellViewHolder(activity, R.layout.tbsearch_item_list_improve_inshop_radius);
                break;
            case CellType.WATERFALL_INSHOP_AUCTION_RADIUS:
                // The waterfall radius cell is the only one that passes the extra true flag.
                holder = new InShopAuctionCellViewHolder(activity, R.layout.tbsearch_item_mid_improve_inshop_radius, true);
                break;
            default:
                // Unknown types, including WEEX_CELL, fall back to a blank cell, so the result is
                // never null.
                holder = new BlankCellViewHolder(activity, parent);
        }
        return holder;
    }
}
