/*
 * Builds the list's header view, attaches it to the given list, and hosts a Weex header component
 * inside the header's dynamic layout. A blank spacer view's layout height serves as the header
 * height: it can be set, zeroed or read, and the list component feeds the read value into the
 * footer's error page sizing. Each search result drives the Weex header, which receives the
 * result's Weex header list unless a promotion filter is present.
 */
package com.taobao.search.mmd.component;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.htao.android.R;
import com.taobao.search.mmd.arch.StandardComponent;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.search.mmd.datasource.result.SearchResult;
import com.taobao.search.mmd.uikit.SearchListView;
import com.taobao.search.rx.component.IRxComponent;
import com.taobao.search.rx.lifecycle.IRxLifecycleProvider;
import com.taobao.search.weex.data.WeexStandardBean;

import java.util.List;

public class ListHeaderComponent extends StandardComponent<SearchResult, ViewGroup> {

    private SearchDatasource mDatasource;

    @NonNull
    private WeexHeaderComponent mWeexHeaderComponent;

    @Nullable
    private View mListHeaderBlankView;

    @Nullable
    private ViewGroup mPromotionFilterContainer;

    public ListHeaderComponent(@NonNull Activity activity, @Nullable IRxLifecycleProvider lifecycleProvider, @NonNull IRxComponent parentComponent, SearchListView listView, SearchDatasource datasource) {
        super(activity, lifecycleProvider, parentComponent);
        // The view is created before it is added to the list and before initComponents looks up
        // the dynamic header layout inside it.
        createViewIfNeed();
        listView.addHeaderView(mView);
        this.mDatasource = datasource;
        initComponents();
    }

    @Override
    protected ViewGroup obtainRootView() {
        return (ViewGroup) LayoutInflater.from(mActivity).inflate(R.layout.tbsearch_mmd_list_header, null);
    }

    @Override
    protected void findAllViews() {
        mListHeaderBlankView = findView(R.id.tbsearch_list_blank);
        mPromotionFilterContainer = (ViewGroup) findView(R.id.promotion_filter_container);
    }

    private void initComponents() {
        // Cast to LinearLayout, so the srp_dyn_header view in this layout must be a LinearLayout
        // or construction fails.
        LinearLayout parentLayout = (LinearLayout) findView(R.id.srp_dyn_header);
        mWeexHeaderComponent = new WeexHeaderComponent(mActivity, getLifecycleProvider(), this, parentLayout, mDatasource);
    }

    public void hideBlankView() {
        if (mListHeaderBlankView != null) {
            // Setting the height to zero collapses the spacer while keeping the view in the
            // layout, so setHeaderViewHeight can grow it again later.
            ViewGroup.LayoutParams blankLayoutParams = mListHeaderBlankView.getLayoutParams();
            blankLayoutParams.height = 0;
            mListHeaderBlankView.setLayoutParams(blankLayoutParams);
        }
    }

    /**
     * 设置Header的高度
     * @param height 新的高度
     * @return 是否发生了改变
     */
    public boolean setHeaderViewHeight(int height) {
        boolean isChanged = false;
        if (mListHeaderBlankView != null) {
            ViewGroup.LayoutParams blankLayoutParams = mListHeaderBlankView.getLayoutParams();
            // Only a different value triggers setLayoutParams; for example, setting 200 when the
            // height is already 200 returns false and requests no new layout.
            if (blankLayoutParams.height != height) {
                blankLayoutParams.height = height;
                mListHeaderBlankView.setLayoutParams(blankLayoutParams);
                isChanged = true;
            }
        }
        return isChanged;
    }

    public int getHeaderHeight() {
        // -1 marks an unknown height: no blank view, no layout params, or a negative height such
        // as MATCH_PARENT (-1) or WRAP_CONTENT (-2).
        int height = -1;
        if (mListHeaderBlankView != null) {
            ViewGroup.LayoutParams blankLayoutParams = mListHeaderBlankView.getLayoutParams();
            if (blankLayoutParams != null && blankLayoutParams.height >= 0) {
                height = blankLayoutParams.height;
            }
        }
        return height;
    }

    private void handleWeexHeader(List<WeexStandardBean> weexHeaders) {
        mWeexHeaderComponent.render(weexHeaders);
    }

    public void handleSearchResult(SearchResult result) {
        boolean hasPromotionFilter = result.promotionFilter != null;
        // With a promotion filter present, null is passed in place of the Weex header list.
        handleWeexHeader(hasPromotionFilter ? null : result.weexHeaderList);
    }
}
