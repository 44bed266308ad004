/*
 * Builds and wires the cart-clean list. It sets up a three-column grid in which bundle headers
 * span the full row, a drag-to-refresh feature for both directions, and the ListAdapter. The
 * constructor only creates these objects, and initView must be called to attach them to the
 * TRecyclerView. Drag events are forwarded to a listener set later, and the data methods load
 * pages into the adapter and end the refresh animation.
 */
package com.taobao.android.trade.cart.clean.list;

import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;

import com.taobao.android.trade.cart.clean.business.ComponentListUtils;
import com.taobao.android.trade.cart.clean.component.BundleComponentExt;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;

import java.util.List;

/**
 * Also serves as the grid's span-size lookup, which is installed in initView.
 */
public class ListManager extends GridLayoutManager.SpanSizeLookup {
    /**
     * 下拉刷新
     */
    private DragToRefreshFeature mRefreshFeature;
    private TRecyclerView mTRecyclerView;
    private GridLayoutManager mGridManager;
    private ListAdapter mListAdapter;

    private ListManager() {
    }

    /**
     * Headers take all 3 spans and other rows take 1. For example, [B, I, I, I, I] lays out as a
     * full-width header, then three items, then one item on the next row.
     */
    @Override
    public int getSpanSize(int position) {
        int spanSize = 1;
        if (mListAdapter.getItem(position) instanceof BundleComponentExt) {
            spanSize = mGridManager.getSpanCount();
        }
        return spanSize;
    }

    public ListManager(String from, TRecyclerView TRecyclerView, List<Component> data) {
        // Negative drag is enabled so a pull-up triggers paging as well as a pull-down triggers
        // refresh.
        mRefreshFeature = new DragToRefreshFeature(TRecyclerView.getContext(), 1);
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {
                // The listener is read when the drag happens, so setting it after construction
                // still works. With no listener set, drags do nothing here.
                if (mRefreshListener != null) {
                    mRefreshListener.onPullDownToRefresh();
                }
            }

            @Override
            public void onDragNegative() {
                if (mRefreshListener != null) {
                    mRefreshListener.onPullUpToRefresh();
                }
            }
        });
        this.mTRecyclerView = TRecyclerView;
        // Three columns, vertical, not reversed. The span count read in getSpanSize comes from
        // here.
        mGridManager = new GridLayoutManager(mTRecyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false);
        mListAdapter = new ListAdapter(from, data, mTRecyclerView);
    }

    public void initView() {
        if (mTRecyclerView != null) {
            // Installs the span lookup before the layout manager is set and the adapter is
            // attached, so span sizes apply from the first layout.
            mGridManager.setSpanSizeLookup(this);
            mTRecyclerView.addFeature(mRefreshFeature);
            mTRecyclerView.setLayoutManager(mGridManager);
            mTRecyclerView.setAdapter(mListAdapter);
        }
    }

    private OnPullToRefreshListener mRefreshListener;

    public interface OnPullToRefreshListener {
        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }

    public void setOnRefreshListener(OnPullToRefreshListener listener) {
        mRefreshListener = listener;
    }

    /**
     * Ends the refresh indicator for both directions. It is called after each reset or append,
     * whether or not the data changed.
     */
    public void completeRefresh() {
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }
    }

    public List<ItemComponent> getSelectedItems() {
        return mListAdapter.extractSelectedItems();
    }

    public void resetViewData(List<Component> data) {
        completeRefresh();
        mListAdapter.resetData(data);
    }

    public List<Component> getAdapterData() {
        return mListAdapter.getData();
    }

    /**
     * Returns 0 when the adapter holds no list.
     */
    public int getAdapterDataCount(){
        return mListAdapter.getItemCount();
    }

    /**
     * Appends the next page of data. The first page, or any page when the adapter holds no list,
     * replaces the list instead.
     */
    public void appendViewData(List<Component> list) {
        if (getAdapterData() == null) {
            mListAdapter.resetData(list);
        } else {
            if (list != null && list.size() > 0) {
                Component c = list.get(0);
                if (c != null && c instanceof BundleComponentExt) {
                    String apiBundleId = c.getId(); //list 第一个元素是bundle component
                    // The id of the page's leading bundle is compared with the id of the last
                    // header already shown.
                    int bundlePosition = ComponentListUtils.findNearestBundle(getAdapterData(),
                            getAdapterDataCount() - 1);
                    if (bundlePosition != -1) {
                        String adapterBundleId = getAdapterData().get(bundlePosition).getId();
                        if (!TextUtils.isEmpty(adapterBundleId) && adapterBundleId.equals(apiBundleId)) {
                            // This removes the element from the caller's list. For example,
                            // adapter [B"a", I, I] plus page [B"a", I] appends only [I], so the
                            // group continues under the existing header.
                            list.remove(0); //翻页加载时，删除第一个重复的bundle展示
                        }
                    }
                }
            }
            // appendData also rebinds the last existing header, which keeps its checked state in
            // step with the items added under it.
            mListAdapter.appendData(list);
        }
        completeRefresh();
    }
}
