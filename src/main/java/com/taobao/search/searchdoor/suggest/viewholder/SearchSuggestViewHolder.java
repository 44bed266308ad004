/*
 * RecyclerView holder for the ordinary suggestion row; it caches the keyword text, the
 * magic_layout linear layout and the upArrow view, each found once when constructed.
 */
package com.taobao.search.searchdoor.suggest.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.htao.android.R;

public class SearchSuggestViewHolder extends RecyclerView.ViewHolder {

    public TextView keyword;

    public LinearLayout magicLayout;

    public View changeWordView;

    public SearchSuggestViewHolder(View itemView) {
        super(itemView);

        keyword = (TextView)itemView.findViewById(R.id.keyword);
        magicLayout = (LinearLayout)itemView.findViewById(R.id.magic_layout);
        changeWordView = itemView.findViewById(R.id.upArrow);
    }
}
