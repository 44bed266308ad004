/*
 * Presents the search result list and reports cell exposure to a listener made by a
 * page-configured factory, driven by scroll, refresh, resume, pause and tab events. The positions
 * on screen are read from the view into a scratch array and diffed against the tracked positions
 * and their appear times. Each change is reported with the cell taken from the datasource's total
 * result. A new total result object first flushes every tracked position as disappeared against
 * the old result. The presenter also passes header height, blank header visibility and scroll
 * events to the view, and swaps degraded Weex cells for re-parsed beans.
 */
package com.taobao.android.searchbaseframe.business.srp.list;

import android.app.Activity;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.business.common.list.BaseListAdapter;
import com.taobao.android.searchbaseframe.business.common.list.BaseListPresenter;
import com.taobao.android.searchbaseframe.business.srp.CellExposeListenerFactory;
import com.taobao.android.searchbaseframe.business.srp.childpage.event.ChildPageEvent;
import com.taobao.android.searchbaseframe.business.srp.list.cell.BaseSrpListAdapter;
import com.taobao.android.searchbaseframe.business.srp.page.event.PageEvent;
import com.taobao.android.searchbaseframe.business.srp.widget.WidgetModelAdapter;
import com.taobao.android.searchbaseframe.datasource.CellExposeListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.event.CommonPageEvent;
import com.taobao.android.searchbaseframe.nx3.bean.WeexCellBean;
import com.taobao.android.searchbaseframe.util.ListStyle;
import com.taobao.uikit.feature.view.TRecyclerView;

public class BaseSrpListPresenter
        extends BaseListPresenter<IBaseSrpListView, BaseSrpListWidget>
        implements IBaseSrpListPresenter {

    private static final String TAG = "BaseSrpListPresenter";

    /**
     * Maps each position to the time in milliseconds it was first seen on screen. Entries are
     * added only in updatePosition, which runs only when mExpListener is set, so without a
     * listener this stays empty and no callback loop reaches the null listener.
     */
    private final SparseArrayCompat<Long> mVisibleItems = new SparseArrayCompat<>();
    /**
     * Scratch set of displayed positions filled by the view; after the diff in updatePosition it
     * holds only the newly appearing positions.
     */
    private final SparseArrayCompat<Boolean> mTmpArray = new SparseArrayCompat<>();
    /**
     * Scratch set of tracked positions that are no longer displayed; it is cleared at the start of
     * each diff.
     */
    private final SparseArrayCompat<Boolean> mToRemoveTmpArray = new SparseArrayCompat<>();
    /**
     * The total result the tracked positions belong to, compared by identity.
     */
    private BaseSearchResult mCurrentTotal;
    /**
     * Cleared on pause and set on resume; together with the model's active flag it gates exposure
     * tracking.
     */
    private boolean mActivityVisible = true;
    private CellExposeListener mExpListener;

    @Override
    public void init() {
        super.init();
        // the cells post their long press, rates and list style events to the child page's scope
        getWidget().subscribeScopeEvent(this, "childPageWidget");
        // If no CellExposeListenerFactory is set under this config key, mExpListener stays null
        // and exposure tracking is off.
        Object factory = getWidget().getModel().getPageModel().getPageConfig("cellListenerFactory");
        if (factory instanceof CellExposeListenerFactory) {
            mExpListener = ((CellExposeListenerFactory) factory)
                    .onCreateListener(getDatasource(), getWidget().getModel());
        }
    }

    private void updateOnOffsetChanged() {
        if (mExpListener != null) {
            // Fills mTmpArray with the positions shown within the list's current height, for the
            // diff.
            getIView().getDisplayedCell(getIView().getRecyclerView().getHeight(), mTmpArray);
            updatePosition();
        }
    }


    private void onCellDisappear(int poss, BaseCellBean cellBean, long timeSpan, BaseSearchResult totalResult) {
        mExpListener.onDisappear(poss, cellBean, timeSpan, totalResult, getDatasource());
    }

    private void onCellAppear(int poss, BaseCellBean cellBean, BaseSearchResult totalResult) {
        mExpListener.onAppear(poss, cellBean, totalResult, getDatasource());
    }

    /**
     * When the datasource hands back a different result object, the tracked positions refer to the
     * old one. Each is reported as disappeared, with its visible time, against the old result, and
     * tracking then restarts empty. Positions past the old cell count get no callback but are
     * still dropped.
     */
    private void checkTotalChanged(BaseSearchResult currentTotal) {
        BaseSearchResult oldTotal = mCurrentTotal;

        if (currentTotal != oldTotal) {
            mCurrentTotal = currentTotal;
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < mVisibleItems.size(); i++) {
                int poss = mVisibleItems.keyAt(i);
                long appearTime = mVisibleItems.get(poss);
                long timeSpan = currentTime - appearTime;
                if (oldTotal != null && poss < oldTotal.getCellsCount()) {
                    BaseCellBean bean = oldTotal.getCell(poss);
                    onCellDisappear(poss, bean, timeSpan, oldTotal);
                }
            }
            mVisibleItems.clear();
        }
    }

    /**
     * Flushes every tracked position as disappeared. For example, a position seen at 1000 ms and
     * flushed at 4000 ms reports a span of 3000 ms. The next resume or visible tab change reports
     * them as appearing again.
     */
    private void pageBecomeInvisible() {
        BaseSearchResult currentTotal = getDatasource().getTotalSearchResult();
        checkTotalChanged(currentTotal);
        long currentTime = System.currentTimeMillis();
        for (int i = 0; i < mVisibleItems.size(); i++) {
            int poss = mVisibleItems.keyAt(i);
            long appearTime = mVisibleItems.get(poss);
            long timeSpan = currentTime - appearTime;
            if (currentTotal != null && poss < currentTotal.getCellsCount()) {
                BaseCellBean bean = currentTotal.getCell(poss);
                onCellDisappear(poss, bean, timeSpan, currentTotal);
            }
        }
        mVisibleItems.clear();
    }

    /**
     * Diffs the displayed positions against the tracked ones. Example: tracked {3:1000, 4:1000},
     * displayed {4, 5} at 2500 ms. Position 4 leaves the scratch set, 3 is queued for removal, 5
     * is tracked from 2500 and reported as appearing, and 3 is reported as disappeared after 1500
     * ms. Nothing happens while the page or activity is hidden.
     */
    private void updatePosition() {
        if (isListPageVisible()) {
            BaseSearchResult currentTotal = getDatasource().getTotalSearchResult();
            checkTotalChanged(currentTotal);
            mToRemoveTmpArray.clear();
            for (int i = 0, count = mVisibleItems.size(); i < count; i++) {
                int key = mVisibleItems.keyAt(i);
                // Positions still on screen are removed from the scratch set, so only new ones are
                // left for the appear loop.
                if (mTmpArray.get(key) == null) {
                    mToRemoveTmpArray.append(key, true);
                } else {
                    mTmpArray.remove(key);
                }
            }
            long currentTime = System.currentTimeMillis();
            for (int i = 0; i < mTmpArray.size(); i++) {
                int possToAppear = mTmpArray.keyAt(i);
                // The position is tracked even when it lies outside the result's cells; only the
                // callback is skipped.
                mVisibleItems.append(possToAppear, currentTime);
                if (currentTotal != null && possToAppear < currentTotal.getCellsCount()) {
                    BaseCellBean bean = currentTotal.getCell(possToAppear);
                    onCellAppear(possToAppear, bean, currentTotal);
                }
            }
            for (int i = 0; i < mToRemoveTmpArray.size(); i++) {
                int possToDisappear = mToRemoveTmpArray.keyAt(i);
                long appearTime = mVisibleItems.get(possToDisappear);
                long timeSpan = currentTime - appearTime;
                if (currentTotal != null && possToDisappear < currentTotal.getCellsCount()) {
                    BaseCellBean bean = currentTotal.getCell(possToDisappear);
                    onCellDisappear(possToDisappear, bean, timeSpan, currentTotal);
                }
                mVisibleItems.remove(possToDisappear);
            }
        }
    }

    protected boolean isListPageVisible() {
        return getWidget().getModel().isActive() && mActivityVisible;
    }


    @NonNull
    @Override
    protected BaseSrpListAdapter onCreateAdapter(BaseSrpListWidget widget, int boundWidth, WidgetModelAdapter<? extends BaseSearchDatasource<? extends BaseSearchResult, ?>> model, ListStyle uiStyle, Activity activity) {
        return new BaseSrpListAdapter<>(uiStyle, activity, widget, model, boundWidth);
    }

    /**
     * Hands the view's recycler, as the app bar partner, to the listeners of the BindPartner
     * event.
     */
    private void bindHeaderPartner() {
        getWidget().postEvent(PageEvent.BindPartner.create(getIView().getAppBarPartner()));
    }

    public void onEventMainThread(PageEvent.SyncHeaderHeight s) {
        getIView().setBlankHeaderHeight(s.height);
    }

    public void onEventMainThread(PageEvent.ChangeBlankHeaderVisibility b) {
        getIView().setBlankHeaderHeightVisibility(b.visibility);
    }

    public void onEventMainThread(ChildPageEvent.BindHeader b) {
        bindHeaderPartner();
    }

    public void onEventMainThread(PageEvent.ScrollListBy event) {
        getIView().smoothScrollBy(event.dy);
    }


    @Override
    protected float getWaterfallGap() {
        return getCore().config().list().WATERFALL_GAP;
    }

    @Override
    public void onPause() {
        mActivityVisible = false;
        pageBecomeInvisible();
    }

    @Override
    public void onResume() {
        mActivityVisible = true;
        updateOnOffsetChanged();
    }


    @Override
    public void onScrolled() {
        super.onScrolled();
        if (mExpListener != null) {
            updateOnOffsetChanged();
        }
    }

    /**
     * Final, so every tab change goes through here; subclasses change the behaviour by overriding
     * onTabChangedInternal.
     */
    @CallSuper
    public final void onEventMainThread(ChildPageEvent.TabChanged tabChanged) {
        onTabChangedInternal(tabChanged);
    }

    /**
     * Sets tItemType to the degrade type on the Weex cell's JSON model, changing it in place, and
     * parses a new bean from it. The new bean takes the old bean's slot in the total result's
     * cells. The adapter is then notified at the position shifted past any header views; for
     * example, position 2 with one header notifies item 3.
     */
    public void onEventMainThread(CommonPageEvent.DegradeEvent event) {
        BaseSearchResult result
                = getWidget().getModel().getCurrentDatasource().getTotalSearchResult();

        if (result != null && getAdapter() instanceof BaseListAdapter) {
            BaseListAdapter listAdapter = (BaseListAdapter) getAdapter();
            if (listAdapter.getItemCount() > event.position) {
                Object bean = listAdapter.getItemData(event.position);
                if (bean instanceof WeexCellBean) {
                    WeexCellBean cellBean = (WeexCellBean) bean;
                    JSONObject model = cellBean.mWeexBean.model;
                    model.put("tItemType", event.degradeType);
                    BaseCellBean newBean
                            = getWidget().getCore().cellParserRegistration().parse(model, result);
                    result.getCells().remove(cellBean);
                    result.getCells().add(event.position, newBean);
                    RecyclerView.Adapter adapter =
                            getIView().getRecyclerView().getAdapter();
                    int inNotifyPosition = event.position;
                    if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
                        TRecyclerView.HeaderViewAdapter headerViewAdapter = (TRecyclerView.HeaderViewAdapter) adapter;
                        inNotifyPosition += headerViewAdapter.getHeadersCount();
                    }
                    adapter.notifyItemChanged(inNotifyPosition);
                }
            }
        }
    }

    /**
     * A visible page resumes tracking from what is on screen now; a hidden page flushes all
     * tracked cells as disappeared.
     */
    protected void onTabChangedInternal(ChildPageEvent.TabChanged tabChanged) {
        if (isListPageVisible()) {
            updateOnOffsetChanged();
        } else {
            pageBecomeInvisible();
        }
    }

    /**
     * New items can shift what is on screen, so exposure is worked out again after the adapter
     * refresh.
     */
    @Override
    protected void refreshAdapterItems() {
        super.refreshAdapterItems();
        if (mExpListener != null) {
            updateOnOffsetChanged();
        }
    }

}
