/*
 * Turns a list of search result beans into RecyclerView rows, choosing a native or Weex view
 * holder for each bean. getItemViewType gives Weex beans a type from the WeexTypeRegistry and
 * other beans a type from CellViewHolderFactory, using the list style and shop mode.
 * onCreateViewHolder sends any type of 10001 or more to a Weex holder, so native factory types
 * must stay below that value to reach the factory. On bind, each holder is attached to the page's
 * lifecycle provider, parent component, datasource and style before rendering, and detached again
 * when recycled. Binding also records the furthest position shown and may send one exposure hit
 * per auction bean.
 */
package com.taobao.search.mmd.adapter;

import android.app.Activity;
import android.view.ViewGroup;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchRainbowUtil;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.bean.AuctionBaseBean;
import com.taobao.search.mmd.datasource.bean.ListStyle;
import com.taobao.search.mmd.datasource.bean.SearchListBaseBean;
import com.taobao.search.mmd.viewholder.base.SearchBaseViewHolder;
import com.taobao.search.mmd.viewholder.factory.CellViewHolderFactory;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.sf.util.ExposeTrackUtil;
import com.taobao.search.weex.adapter.WeexCellViewHolder;
import com.taobao.search.weex.adapter.WeexTypeRegistry;
import com.taobao.search.weex.data.WeexCellBean;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.HashMap;
import java.util.Map;

public class AuctionSearchAdapter extends SearchBaseAdapter<SearchBaseViewHolder> {

    private static final String LOG_TAG = "AuctionSearchAdapter";

    private SearchDatasource mDatasource;

    /**
     * Used both for picking view types and for attaching holders. Changing it through setListType
     * does not notify the adapter, so rows already bound keep their old type until they are
     * rebound.
     */
    private ListStyle mListStyle;

    /**
     * Read only once in the constructor, so later changes to the switch do not affect an adapter
     * that already exists.
     */
    private boolean mEnableRealExposeTrack = false;

    private Activity mActivity;

    private IRxLifecycleProvider mLifecycleProvider;

    private IRxComponent mParentComponent;

    private WeexTypeRegistry mWeexTypeRegistry;

    public void setListType(ListStyle listType) {
        this.mListStyle = listType;
    }

    public AuctionSearchAdapter(Activity activity, IRxLifecycleProvider lifecycleProvider, IRxComponent parentComponent, SearchDatasource database) {
        super();
        mActivity = activity;
        mLifecycleProvider = lifecycleProvider;
        mParentComponent = parentComponent;
        mDatasource = database;
        mWeexTypeRegistry = new WeexTypeRegistry();
        mEnableRealExposeTrack = SearchRainbowUtil.isEnableSRPRealUT();
    }

    @Override
    public int getItemViewType(int position) {
        // Falls back to type 0 when the position is past the data or the bean is null.
        int type = 0;
        if (mData.size() > position) {
            SearchListBaseBean cellBean = getItem(position);
            if (cellBean != null) {
                if (cellBean instanceof WeexCellBean) {
                    //weex
                    type = mWeexTypeRegistry.getType(((WeexCellBean) cellBean).weexStandardBean, mListStyle);
                } else {
                    //原生
                    type = CellViewHolderFactory.getType(cellBean, mListStyle, mDatasource.isInShopMode());
                }
            }
        }
        return type;
    }

    @Override
    public SearchBaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int displayType) {
        SearchLog.Logd(LOG_TAG, "创建ViewHolder：" + displayType);
        SearchBaseViewHolder cellComponent;
        // Types of 10001 and above are treated as Weex. A native type in that range would get a
        // Weex holder instead of its factory cell.
        if (displayType >= 10001) {
            //weex
            cellComponent = new WeexCellViewHolder(mActivity, viewGroup);
        } else {
            //原生
            cellComponent = CellViewHolderFactory.obtainCell(displayType, viewGroup, mActivity);
        }
        return cellComponent;
    }

    @Override
    public void onBindViewHolder(SearchBaseViewHolder viewHolder, int position) {
        // A negative position returns here, before binding and before the furthest-position
        // update.
        if (position < 0) {
            return;
        }
        if (viewHolder != null) {
            SearchListBaseBean searchListBaseBean = getItem(position);
            // Attaching before render gives the holder its page context while it draws.
            // onViewRecycled detaches it again, so every bind is paired with a detach.
            viewHolder.attachToCurrentPage(
                    mLifecycleProvider,
                    mParentComponent,
                    mDatasource,
                    mListStyle);
            viewHolder.render(searchListBaseBean, position);
            trackItemExpose(searchListBaseBean);
        }

        // Only ever grows until a base-class clear resets it. For example, binding 0 to 7 and then
        // scrolling back to 3 keeps 7. The datasource receives the same value, and
        // removeNotAppearedDataWithNotifyAll trims after it.
        if (position > mLastAppearedIndex) {
            mLastAppearedIndex = position;
            mDatasource.setLastAppearedCellIndex(position);
        }
        SearchLog.Logd(LOG_TAG, "onBindViewHolder：最后一个已显示元素为" + mLastAppearedIndex);

    }

    //滑出屏幕回收时
    @Override
    public void onViewRecycled(SearchBaseViewHolder holder) {
        if (holder != null) {
            holder.detachFromCurrentPage();
        }
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id, 0.
        return 0;
    }

    /**
     * Sends at most one exposure hit per bean instance and only for AuctionBaseBean. The flag
     * lives on the bean, so rebinding the same bean after scrolling sends nothing, while fresh
     * beans loaded later get their own hit.
     */
    private void trackItemExpose(SearchListBaseBean bean) {
        if (!mEnableRealExposeTrack) {
            return;
        }
        if (!(bean instanceof AuctionBaseBean)) {
            return;
        }
        if (bean.itemExposeTracked) {
            return;
        }
        AuctionBaseBean auctionBaseBean = (AuctionBaseBean) bean;
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        Map<String, String> trackMap = new HashMap<>();
        trackMap.put("rn", bean.rn);
        trackMap.put("item_id", auctionBaseBean.itemId);
        trackMap.put("business", ExposeTrackUtil.getBusinessValue(mDatasource));
        UTOriginalCustomHitBuilder builder = new UTOriginalCustomHitBuilder(
                pageName,
                2201,
                "Search-ItemExposure",
                "",
                "",
                trackMap);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        // Set only after send, so a bean is marked only once its hit has been handed to the
        // tracker.
        bean.itemExposeTracked = true;
    }
}
