/*
 * Shows a package's goods, one inflated picture item per entry: setGoodsList stores the list,
 * onBindViewHolder hands each entry to its item view, and a list that was never set counts as
 * empty.
 */
package com.taobao.cainiao.logistic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.htao.android.R;
import com.taobao.milavan.logistic.response.model.LogisticsDetailGoodsDO;

import java.util.List;

/**
 * The row of goods pictures of a package (each a PackageListGoodsInfoItemView: picture and count).
 */
public class PackageGoodsInfoAdapter extends RecyclerView.Adapter<PackageGoodsInfoAdapter.GoodsHolder> {

    private final Context mContext;
    private List<LogisticsDetailGoodsDO> mGoodsList;

    public PackageGoodsInfoAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the caller's list as it is and does not notify the adapter, so a list set after the
     * view is shown appears only once the caller refreshes the adapter.
     */
    public void setGoodsList(List<LogisticsDetailGoodsDO> goodsList) {
        mGoodsList = goodsList;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsHolder(LayoutInflater.from(mContext)
                .inflate(R.layout.logistic_detail_package_goods_picture_item, parent, false));
    }

    /**
     * The cast below relies on the goods picture layout having a PackageListGoodsInfoItemView as
     * its root; any other root throws ClassCastException.
     */
    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        ((PackageListGoodsInfoItemView) holder.itemView).setGoodsInfo(mGoodsList.get(position));
    }

    @Override
    public int getItemCount() {
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    static class GoodsHolder extends RecyclerView.ViewHolder {
        GoodsHolder(View itemView) {
            super(itemView);
        }
    }
}
