/*
 * RecyclerView adapter that shows a list of RecommendItem objects as grid cards. It inflates one
 * layout for every position. Before each item is handed to FillerItemViewHolder, the adapter
 * stamps it with the current pvid and scm values, so the tracking ids sent on a click match what
 * the adapter was last given.
 */
package com.taobao.android.filleritem.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.filleritem.RecommendItem;
import com.taobao.htao.android.R;

import java.util.List;

public class CartFillerAdapter extends RecyclerView.Adapter<FillerItemViewHolder> {

    /**
     * Start as empty strings, so a bind before setPvid/setScm stamps "" rather than null.
     */
    protected String pvid = "";
    protected String scm = "";

    protected Context context;
    protected List<RecommendItem> recommendItemList;

    public CartFillerAdapter(Context context) {
        this.context = context;
    }

    public void setPvid(String pvid) {
        this.pvid = pvid;
    }

    public void setScm(String scm) {
        this.scm = scm;
    }

    public void setRecommendItemList(List<RecommendItem> recommendItemList) {
        this.recommendItemList = recommendItemList;
        // Refreshes the whole list instead of using per-item change notifications.
        notifyDataSetChanged();
    }

    @Override
    public FillerItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filleritem_griditem_coudan, parent, false);
        return new FillerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FillerItemViewHolder holder, int position) {
        RecommendItem recommendItem = recommendItemList.get(position);
        // Writes onto the item object itself, so the list passed in is changed. Changes to pvid or
        // scm only reach items as they are bound again.
        recommendItem.scm = scm;
        recommendItem.pvid = pvid;
        holder.bindData(recommendItem);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list, which is the state before setRecommendItemList is called, shows no cards.
        return recommendItemList == null ? 0 : recommendItemList.size();
    }

}
