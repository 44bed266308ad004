/*
 * Maps suggestion items to layout resources and layout resources back to view holders, so an
 * adapter can first pick a view type from the data and then build the matching holder.
 */
package com.taobao.search.searchdoor.suggest.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.search.searchdoor.suggest.data.SearchAssocItem;
import com.taobao.search.searchdoor.suggest.data.SearchMarketItem;
import com.taobao.search.searchdoor.suggest.data.SearchSuggestItem;

public class SearchSuggestVHFactory {

    /**
     * get RecyclerView.ViewHolder by layoutId
     */
    public static RecyclerView.ViewHolder getViewHolderByLayoutId(int layoutId, View view) {
        if (layoutId == R.layout.tbsearchdoor_sug_item_market) {
            return new SearchMarketViewHolder(view);
        } else if (layoutId == R.layout.tbsearchdoor_suggestion_item) {
            return new SearchSuggestViewHolder(view);
        }

        // Any other layout id gives null, including the -1 that getLayoutIdByData returns for
        // unknown items.
        return null;
    }

    /**
     * get layoutId by data
     */
    public static int getLayoutIdByData(SearchSuggestItem item) {
        if (item instanceof SearchMarketItem) {
            return R.layout.tbsearchdoor_sug_item_market;
        } else if (item instanceof  SearchAssocItem) {
            return R.layout.tbsearchdoor_suggestion_item;
        }

        // Items of neither subclass give -1, and so do a plain SearchSuggestItem and null, because
        // instanceof is false for null.
        return -1;
    }
}
