/*
 * Hosts a paged list in a pull-to-refresh TRecyclerView, driven by a BaseListBusiness that is
 * restored from saved state or arguments, or else built by a subclass hook. The business reports
 * back through the PageListener callbacks (reload, received, error, end). These refresh the
 * adapter, hide the loading spinner, finish the drag animation, and show an empty or error footer
 * when the list has no items. The first load is lazy: it waits until the activity is created and
 * the fragment is visible, and runs only if the adapter is empty. Scroll events reach visible
 * BaseViewHolder items before any external listener. View teardown unhooks listeners and features,
 * and onDestroy destroys the business.
 */
package com.taobao.taolivehome.ui.component;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.htao.android.R;
import com.taobao.live.ubee.Ubee;
import com.taobao.taolivehome.business.BaseListBusiness;
import com.taobao.taolivehome.business.common.Saveable;
import com.taobao.taolivehome.dinamic.base.DinamicListAdapter;
import com.taobao.uikit.feature.features.DragToRefreshFeature;
import com.taobao.uikit.feature.view.TRecyclerView;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.AppConfig;
import tb.EventCenter;

/**
 * Subclasses supply the business, an optional header view and the adapter; the page callbacks
 * below keep the spinner, drag state and footer in step with the data.
 */
public abstract class TaoliveBaseListFragment extends Fragment implements BaseListBusiness.PageListener, TRecyclerView.OnItemClickListener {

    /**
     * The same key is used for the business Parcelable in the fragment arguments and in the saved
     * instance state.
     */
    private static final String KEY_BUSINESS = "business";

    /**
     * Reason codes for showErrorView: EMPTY hides the icon and retry button, and any other value
     * shows the network-error look.
     */
    protected static final int ERROR = 0;

    protected static final int EMPTY = 1;

    /**
     * Column count used for both the GridLayoutManager and the adapter's span lookup, so the two
     * agree.
     */
    private static final int MAX_SPAN = 2;

    private RecyclerView.OnScrollListener mOnScrollListener;
    private RecyclerView.OnScrollListener mInnerScrollListener;
    private View mHeadView;

    /**
     * Set in onActivityCreated; until then lazyLoadData ignores visibility changes.
     */
    private boolean mInited = false;

    private boolean mIsVisibleToUser = false;

    protected TRecyclerView mRecyclerView;
    protected View mLoadingView;
    protected View mErrorView;

    protected DragToRefreshFeature mRefreshFeature;
    protected ViewGroup mContentView;
    protected RecyclerView.Adapter mListAdapter;
    /**
     * Last reason passed to showErrorView.
     */
    protected int mReason;

    protected BaseListBusiness mListBusiness;

    protected ReloadListener mReloadListener;
    protected LinearLayoutManager mLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lookup order is saved state first, then arguments.
        Bundle bd = savedInstanceState;
        if (bd == null) {
            bd = getArguments();
        }

        if (bd != null) {
            mListBusiness = bd.getParcelable(KEY_BUSINESS);
        }

        // Saved state can exist without the business, for example when it is not Saveable and was
        // never stored; in that case the arguments are tried as well.
        if (mListBusiness == null && bd == savedInstanceState && getArguments() != null) {
            bd = getArguments();
            mListBusiness = bd.getParcelable(KEY_BUSINESS);
        }

        if (mListBusiness == null) {
            // The hook receives whichever bundle was examined last, which may be the saved state,
            // the arguments or null.
            mListBusiness = onBusinessCreate(bd);
        }

        if (mListBusiness != null) {
            // Registering here routes every page callback below to this fragment.
            mListBusiness.setPageListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // Only Saveable businesses are stored, as a Parcelable clone; if cloning fails the
            // trace is printed and nothing is saved, so onCreate falls back to arguments or the
            // create hook.
            if (mListBusiness instanceof Saveable) {
                outState.putParcelable(KEY_BUSINESS, (Parcelable) mListBusiness.clone());
            }
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        mContentView = (ViewGroup) inflater.inflate(R.layout.taolivehome_base_list_fragment, container, false);
        mLoadingView = mContentView.findViewById(R.id.taolive_base_list_progress);
        mRecyclerView = (TRecyclerView) mContentView.findViewById(R.id.taolive_base_list_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        // The header is added before the adapter is attached; a null header means the list has
        // none.
        mHeadView = onCreateHeadView();
        if (mHeadView != null) {
            mRecyclerView.addHeaderView(mHeadView);
        }

        mInnerScrollListener = new InnerScrollListener();
        mRecyclerView.setOnScrollListener(mInnerScrollListener);
        mRecyclerView.setOnItemClickListener(this);

        // A positive (pull-down) drag triggers onReload and a negative (pull-up) drag triggers
        // onLoadMore, as wired in the listener below.
        mRefreshFeature = new DragToRefreshFeature(getActivity(), 1);
        mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
        mRefreshFeature.enableNegativeDrag(true);
        mRefreshFeature.setNegativeDragAuto(true);
        mRefreshFeature.setNegativeRefreshBackgroundColor(0);
        mRefreshFeature.setPositiveRefreshBackgroundColor(0);

        mRefreshFeature.setOnDragToRefreshListener(new DragToRefreshFeature.OnDragToRefreshListener() {
            @Override
            public void onDragPositive() {

                if (mRefreshFeature != null) {
                    // A reload resets the finished state that OnPageEnd sets, so pull-up load-more
                    // works again.
                    mRefreshFeature.setNegativeRefreshFinish(false);
                }

                onReload();
            }

            @Override
            public void onDragNegative() {
                onLoadMore();
            }
        });

        mRecyclerView.addFeature(mRefreshFeature);

        // The adapter is fetched once per view creation and must exist before the layout manager,
        // because the grid span lookup comes from it.
        mListAdapter = getAdapter();
        if (AppConfig.isDoubleColumnEnabled()) {
            mLayoutManager = new GridLayoutManager(mRecyclerView.getContext(), MAX_SPAN);
            // Card spacing is applied only in double-column mode.
            if (AppConfig.isCardSpaceEnabled()) {
                mRecyclerView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize
                        (R.dimen.homepage_card_space), getResources().getDimensionPixelSize(R.dimen.homepage_card_v_space)));
            }
            GridLayoutManager gridLayoutManager = (GridLayoutManager)mLayoutManager;
            // Double-column mode requires getAdapter() to return a DinamicListAdapter, or this
            // cast throws. The adapter is fetched first because the span lookup comes from it.
            gridLayoutManager.setSpanSizeLookup(((DinamicListAdapter)mListAdapter).obtainSpanSizeLookup(MAX_SPAN));
        }else {
            mLayoutManager = new LinearLayoutManager(mRecyclerView.getContext(),LinearLayoutManager.VERTICAL,false);
        }
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mListAdapter);
        // Registered with Ubee here and removed again in onDestroyView.
        Ubee.instance().addScrollableView(mRecyclerView);
        return mContentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The visibility hint may have arrived before this point, so a load is attempted as soon
        // as the fragment is ready.
        mInited = true;
        lazyLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        mIsVisibleToUser = isVisibleToUser;
        // This can run before the views exist; lazyLoadData does nothing until mInited is set.
        lazyLoadData();
    }

    /**
     * All three conditions must hold, and the reload runs only when the adapter is empty, so
     * returning to an already filled page does not reload it.
     */
    private void lazyLoadData() {
        if (mInited) {
            if (mIsVisibleToUser) {
                if (loadDataIfNecessary()) {
                    if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
                        forceReload();
                    }
                }
            }
        }
    }

    /**
     * After each page, if the recycler view reports fewer than 10 items, the business is asked to
     * load more at once instead of waiting for a pull-up. For example, a first page of 6 items
     * triggers forceLoadMore, while 12 items do not.
     */
    private void toggleLittleLoadMore(BaseOutDo outDo) {
        if (mRecyclerView != null) {
            if (mRecyclerView.getItemCount() < 10) {
                mListBusiness.forceLoadMore(outDo);
            }
        }
    }

    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    public BaseListBusiness getBusiness() {
        return mListBusiness;
    }

    @Override
    public void onDestroyView() {

        // View holders are destroyed first, while the recycler view and adapter are still
        // attached, because the lookup needs both.
        destroyViewHolder();

        if (mRecyclerView != null) {
            Ubee.instance().removeScrollableView(mRecyclerView);
            mRecyclerView.setOnItemClickListener(null);
            mRecyclerView.removeOnScrollListener(mInnerScrollListener);
            mInnerScrollListener = null;
            mOnScrollListener = null;
            mRecyclerView.removeAllViews();
            mRecyclerView.clearFeatures();
            mRecyclerView.setAdapter(null);
        }

        if (mRefreshFeature != null) {
            mRefreshFeature.setOnDragToRefreshListener(null);
            mRefreshFeature = null;
        }

        // The retry listener is cleared and the footer is dropped, so the next showErrorView
        // inflates a new footer for the new recycler view.
        if (mErrorView != null) {
            View rootView = mErrorView.findViewById(R.id.error_button);
            if (rootView != null) {
                rootView.setOnClickListener(null);
            }
            mErrorView = null;
        }

        mLoadingView = null;

        super.onDestroyView();
    }

    private void destroyViewHolder() {
        if (mListAdapter == null || mRecyclerView == null) {
            return;
        }

        // findViewHolderForAdapterPosition gives null for positions not currently laid out, so
        // only attached holders are destroyed; the instanceof check also filters out those nulls.
        for (int i = 0; i < mListAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).destroy();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mListAdapter == null || mRecyclerView == null) {
            return;
        }

        // Uses the same scan as destroyViewHolder, but only pauses bitmap loading in holders that
        // are currently attached.
        for (int i = 0; i < mListAdapter.getItemCount(); i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).pauseBmpLoading();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The business outlives the view and is destroyed only here; getBusiness returns null
        // afterwards.
        onBusinessDestroy();

        mReloadListener = null;
    }

    @Override
    public final void OnPageForceReload() {
        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void OnPageReload(BaseOutDo bo) {

        if (mListAdapter != null) {
            mListAdapter.notifyDataSetChanged();
            // The render-finished event is posted right after the data change and before the empty
            // check.
            EventCenter.getInstance().post("kUIRenderFinish");
            // A reload that leaves no items shows the EMPTY footer instead of a blank list.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            }

        }

        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        toggleLittleLoadMore(bo);
    }

    @Override
    public void OnPageReceived(int size, BaseOutDo bo) {
        if (mListAdapter != null && mRecyclerView != null) {
            // The business has already appended the page, so the insert starts at the old end,
            // shifted by the header count. For example, with 25 items, a 5-item page and 1 header,
            // the range starts at 25 - 5 + 1 = 21 and covers 5 items.
            mListAdapter.notifyItemRangeInserted(mListAdapter.getItemCount() - size + mRecyclerView.getHeaderViewsCount(), size);
            // An empty adapter shows the EMPTY footer; otherwise any footer from an earlier
            // failure is hidden.
            if (mListAdapter.getItemCount() == 0) {
                showErrorView(EMPTY);
            } else {
                hideErrorView();
            }
        }

        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        toggleLittleLoadMore(bo);
    }

    @Override
    public void OnPageError(String errorMsg) {
        if (mRefreshFeature != null) {
            mRefreshFeature.onDragRefreshComplete();
        }

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }

        // The error footer appears only when nothing is listed; with items already shown, a
        // failure just stops the spinner and the drag.
        if (mListAdapter != null && mListAdapter.getItemCount() == 0) {
            showErrorView(ERROR);
        }
    }

    @Override
    public void OnPageEnd() {
        if (mRefreshFeature != null) {
            // Marks pull-up load-more as finished; forceReload and a pull-down reload clear the
            // mark.
            mRefreshFeature.setNegativeRefreshFinish(true);
        }
    }

    /**
     * Called from lazyLoadData and the footer's retry button. It resets the end flag, starts the
     * request, shows the spinner, then hides any footer.
     */
    public void forceReload() {
        if (mRefreshFeature != null) {
            mRefreshFeature.setNegativeRefreshFinish(false);
        }

        onForceReload();

        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
        hideErrorView();
    }

    protected void showErrorView(int reason) {
        mReason = reason;
        // The footer is inflated once and appended to the recycler view; later calls only restyle
        // it.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(getActivity()).inflate(R.layout.taolivehome_room_error_for_stub, null);
            if (mErrorView == null) {
                return;
            } else {
                if (mRecyclerView == null) {
                    return;
                }
                mRecyclerView.addFooterView(mErrorView);
                // Tapping retry calls forceReload, which also hides this footer.
                final View errorView = mErrorView.findViewById(R.id.error_button);
                if (errorView != null) {
                    errorView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            forceReload();
                        }
                    });
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        // EMPTY hides the icon and retry button and shows the subclass's empty hint.
        if (EMPTY == reason) {
            if (mErrorView.findViewById(R.id.error_icon) != null) {
                mErrorView.findViewById(R.id.error_icon).setVisibility(View.GONE);
            }
            if (mErrorView.findViewById(R.id.error_button) != null) {
                mErrorView.findViewById(R.id.error_button).setVisibility(View.GONE);
            }
            if (mErrorView.findViewById(R.id.error_subTitle) != null) {
                ((TextView) mErrorView.findViewById(R.id.error_subTitle)).setText(emptyHintResId());
            }
        } else {
            // Every other reason, including ERROR, shows the icon and retry button with the
            // network-error text.
            if (mErrorView.findViewById(R.id.error_icon) != null) {
                mErrorView.findViewById(R.id.error_icon).setVisibility(View.VISIBLE);
            }
            if (mErrorView.findViewById(R.id.error_button) != null) {
                mErrorView.findViewById(R.id.error_button).setVisibility(View.VISIBLE);
            }
            if (mErrorView.findViewById(R.id.error_icon) != null) {
                ((TextView) mErrorView.findViewById(R.id.error_icon)).setText(R.string.uik_icon_wifi);
            }
            if (mErrorView.findViewById(R.id.error_subTitle) != null) {
                ((TextView) mErrorView.findViewById(R.id.error_subTitle)).setText(R.string.taolivehome_network_error);
            }
        }

        mErrorView.setVisibility(View.VISIBLE);

        // Both drags stay off while the footer is shown; hideErrorView turns them back on.
        if (mRefreshFeature != null) {
            mRefreshFeature.enableNegativeDrag(false);
            mRefreshFeature.enablePositiveDrag(false);
        }
    }

    protected void hideErrorView() {
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
            // Drag settings change only if a footer exists; pull-down is restored according to
            // enablePullToRefresh, not always turned on.
            if (mRefreshFeature != null) {
                mRefreshFeature.enableNegativeDrag(true);
                mRefreshFeature.enablePositiveDrag(enablePullToRefresh());
            }
        }
    }

    public final void setReloadListener(ReloadListener listener) {
        this.mReloadListener = listener;
    }

    /**
     * Override to show different text in the EMPTY footer.
     */
    protected int emptyHintResId() {
        return R.string.taolivehome_feed_list_empty;
    }

    protected void onRecyclerViewScrollStateChanged(RecyclerView recyclerView, int newState) {
        notifyViewHolderOnScrollStateChanged(newState);
    }

    private void notifyViewHolderOnScrollStateChanged(int newState) {

        if (mRecyclerView == null) {
            return;
        }

        // The visible range comes from the layout manager, and each position in it, inclusive, is
        // looked up; holders that are not BaseViewHolder are skipped.
        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).onScrollStateChanged(newState);
            }
        }
    }

    /**
     * The parameter is the recycler view's scroll state, not a scroll distance, because
     * onRecyclerViewScrolled passes getScrollState.
     */
    private void notifyViewHolderOnScroll(int newState) {
        if (mRecyclerView == null) {
            return;
        }

        int first = mLayoutManager.findFirstVisibleItemPosition();
        int last = mLayoutManager.findLastVisibleItemPosition();
        for (int i = first; i <= last; i++) {
            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
            if (viewHolder != null && viewHolder instanceof BaseViewHolder) {
                ((BaseViewHolder) viewHolder).onScroll(newState);
            }
        }
    }

    protected void onRecyclerViewScrolled(RecyclerView recyclerView, int dx, int dy) {
        notifyViewHolderOnScroll(recyclerView.getScrollState());
    }

    /**
     * Override hook; the field is set to null so later delegations to the business do nothing.
     */
    protected void onBusinessDestroy() {
        if (mListBusiness != null) {
            mListBusiness.destroy();
            mListBusiness = null;
        }
    }

    /**
     * Subclasses may override the three load hooks; the defaults delegate to the business and do
     * nothing when it is null.
     */
    protected void onLoadMore() {
        if (mListBusiness != null) {
            mListBusiness.loadMore();
        }
    }

    protected void onReload() {
        if (mListBusiness != null) {
            mListBusiness.reload();
        }
    }

    protected void onForceReload() {
        if (mListBusiness != null) {
            mListBusiness.forceReload();
        }
    }

    public TRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getHeadView() {
        return mHeadView;
    }

    /**
     * Read when the view is created and again in hideErrorView.
     */
    protected boolean enablePullToRefresh() {
        return true;
    }

    /**
     * Returning false turns off the automatic first load in lazyLoadData.
     */
    protected boolean loadDataIfNecessary() {
        return true;
    }

    /**
     * Used only when neither the saved state nor the arguments held a business.
     */
    protected abstract BaseListBusiness onBusinessCreate(@Nullable Bundle savedInstanceState);

    /**
     * Returning null leaves the list without a header.
     */
    protected abstract View onCreateHeadView();

    /**
     * Click handling is empty by default; subclasses override it to react to taps.
     */
    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {

    }

    /**
     * In double-column mode this must return a DinamicListAdapter, because its span lookup is cast
     * from it.
     */
    protected abstract RecyclerView.Adapter getAdapter();

    /**
     * The fragment's own hooks run first, then the optional listener set through
     * setOnScrollListener.
     */
    class InnerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            onRecyclerViewScrollStateChanged(recyclerView, newState);

            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            onRecyclerViewScrolled(recyclerView, dx, dy);

            if (mOnScrollListener != null) {
                mOnScrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    }

    /**
     * Every item gets horizontalSpace on the left and right and verticalSpace on top, with the
     * bottom left alone. For example, 8px per side gives a 16px gap between adjacent columns.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int horizontalSpace;
        private int verticalSpace;

        SpaceItemDecoration(int horizontalSpace, int verticalSpace) {
            this.horizontalSpace = horizontalSpace;
            this.verticalSpace = verticalSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = horizontalSpace;
            outRect.right = horizontalSpace;
            outRect.top = verticalSpace;
        }
    }

    /**
     * A member-less type that is only stored by setReloadListener and cleared in onDestroy.
     */
    public interface ReloadListener {

    }
}
