/*
 * Holds the ordered list of result beans shared by subclasses, together with the furthest position
 * bound so far. Subclasses raise that position while binding, and every clear resets it to 0. Two
 * kinds of update are offered: range notifications, which offset data positions by the
 * TRecyclerView header count, and whole-set notifications. One method trims cells after the
 * furthest bound position, and fillReviewParams joins bean ids into request parameters. This base
 * class creates no holders and binds nothing, so subclasses must override both.
 */
package com.taobao.search.mmd.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taobao.search.common.util.SearchCollections;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.datasource.bean.ShopBean;
import com.taobao.tao.Globals;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    protected List<SearchListBaseBean> mData;

    protected int mLastAppearedIndex;

    protected LayoutInflater mInflater;

    public SearchBaseAdapter(){
        super();
        mData = new ArrayList<>();
        mLastAppearedIndex = 0;
        mInflater = LayoutInflater.from(Globals.getApplication());
    }

    /**
     * itemCount is read before the clear and the removed range starts after the headers. For
     * example, with 2 headers and 10 items, positions 2 to 11 are removed.
     */
    public void clearDataListWithNotify(@NonNull TRecyclerView recyclerView) {
        int itemCount = mData.size();
        int rangeStart = recyclerView.getHeaderViewsCount();
        mData.clear();
        mLastAppearedIndex = 0;
        // Stops any fling before the removal notification, so scrolling does not continue over
        // rows that are gone.
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.stopScroll();
        }
        notifyItemRangeRemoved(rangeStart, itemCount);
    }

    public void clearDataListWithNotifyAll(RecyclerView recyclerView) {
        mData.clear();
        mLastAppearedIndex = 0;
        if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.stopScroll();
        }
        notifyDataSetChanged();
    }

    public void addDataListWithNotifyAll(List<? extends SearchListBaseBean> list, RecyclerView recyclerView) {
        // A null list is ignored and sends no notification.
        if(list == null){
            return;
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void removeNotAppearedDataWithNotifyAll() {
        // Drops cells placed after the furthest bound position, then redraws everything.
        SearchCollections.removeCellsAfterIndex(mData, mLastAppearedIndex);
        notifyDataSetChanged();
    }

    public void addDataListWithNotify(List<? extends SearchListBaseBean> list, @NonNull TRecyclerView recyclerView) {
        if(list == null){
            return;
        }
        // Computed before addAll so it points at the first new row. For example, with 2 headers,
        // 10 items and 5 added, the insert is at 12 with a count of 5.
        int rangeStart = getItemCount() + recyclerView.getHeaderViewsCount();
        mData.addAll(list);
        notifyItemRangeInserted(rangeStart, list.size());
    }

    public SearchListBaseBean getItem(int idx) {
        // Returns null at or beyond the count. A negative index reaches List.get, which throws.
        return idx < getItemCount() ? mData.get(idx) : null;
    }

    /**
     * 填充review所需的参数
     *
     * @param params 待填充的map
     * @param max    最多取max个，
     * @return true if success to fill, otherwise fail
     */
    public boolean fillReviewParams(Map<String, String> params, int max) {

        // Takes the first max beans that have a non-empty id. An auction contributes its itemId, a
        // shop its sellerId, and other beans are skipped without being counted. p4pIds collects
        // only the auctions that have a p4pUrl. Example: with max 2 and data [shop s1, other,
        // auction a1 with p4pUrl, auction a2], ids becomes "s1,a1", p4pIds becomes "a1", and the
        // method returns true.
        if (mData != null && max > 0) {
            int index = 0;
            StringBuilder nids = new StringBuilder();
            StringBuilder p4pIds = new StringBuilder();
            for (SearchListBaseBean bean : mData) {
                if (index >= max) break;
                String nid = null;
                String p4pId = "";
                if (bean instanceof AuctionBaseBean) {
                    nid = ((AuctionBaseBean) bean).itemId;
                    if (!TextUtils.isEmpty(((AuctionBaseBean)bean).p4pUrl)) {
                        p4pId = ((AuctionBaseBean) bean).itemId;
                    }
                } else if (bean instanceof ShopBean) {
                    nid = ((ShopBean) bean).sellerId;
                }
                if (!TextUtils.isEmpty(nid)) {
                    if (nids.length() > 0) {
                        nids.append(",");
                    }
                    nids.append(nid);
                    if (!TextUtils.isEmpty(p4pId)) {
                        if (p4pIds.length() > 0) {
                            p4pIds.append(",");
                        }
                        p4pIds.append(p4pId);
                    }

                    // Counts only beans that were appended, so beans without an id do not use up
                    // the limit.
                    index++;
                }
            }
            String ids = nids.toString();
            if (!TextUtils.isEmpty(ids)) {
                params.put("ids", ids);
            } else {
                // When no id was collected, nothing is put into params and the method reports
                // false.
                return false;
            }
            String idsP4p = p4pIds.toString();
            if (!TextUtils.isEmpty(idsP4p)) {
                params.put("p4pIds", idsP4p);
            }
            return true;
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public T onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Returns null. Subclasses must override this to supply real holders.
        return null;
    }

    @Override
    public void onBindViewHolder(T t, int i) {

    }
}
