/*
 * RecyclerView holder for the market suggestion row; it looks up the icon image view once, when
 * constructed, so binding code can reuse it.
 */
package com.taobao.search.searchdoor.suggest.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.htao.android.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class SearchMarketViewHolder extends RecyclerView.ViewHolder {
    public TUrlImageView marketIcon;

    public SearchMarketViewHolder(View itemView) {
        super(itemView);
        marketIcon = (TUrlImageView)itemView.findViewById(R.id.market_icon);
    }
}
