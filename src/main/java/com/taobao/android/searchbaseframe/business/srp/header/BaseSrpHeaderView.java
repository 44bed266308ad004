/*
 * Builds the search result header from an inflated layout whose root SearchAppBarLayout holds
 * separate containers for the search bar, loading views, fold content, one-search part, tabs, half
 * sticky and sticky content, and an optional scene layer with its mask. createView inflates the
 * root, then looks up each container and applies configured backgrounds, auto snap and elevation,
 * so the other methods depend on that call having run. The rest gives the presenter add, remove,
 * replace and clear operations per region, plus the app bar for offsets, partner binding and
 * translation.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.uikit.appbar.SlideFrameLayout;
import com.taobao.android.searchbaseframe.util.ViewUtil;
import com.taobao.android.searchbaseframe.widget.AbsView;
import com.taobao.htao.android.R;

public class BaseSrpHeaderView extends AbsView<SearchAppBarLayout, IBaseSrpHeaderPresenter> implements IBaseSrpHeaderView {

    /**
     * Last view passed to setOnesearch, returned by getOneSearch.
     */
    protected View           mOneSearchView;

    protected SearchAppBarLayout mBarLayout;

    private FrameLayout  mSearchBarContainer;
    private FrameLayout  mLoadingContainer;
    private LinearLayout mFolderContainer;
    private LinearLayout mFolderPartContainer;
    private FrameLayout  mTabContainer;
    @Nullable
    private LinearLayout mSceneLayerContainer;
    @Nullable
    private LinearLayout mScenePartContainer;
    private View         mSceneLayerMask;
    private LinearLayout mStickyContainer;
    private LinearLayout mHalfStickyContainer;
    /**
     * Read only inside findAllViews, so it raises the search bar container's level only if set
     * before createView.
     */
    private boolean mStickySearchBar      = false;


    @Override
    public SearchAppBarLayout createView(Context context, ViewGroup parent) {
        // The root must be assigned before findAllViews, which searches inside it.
        mBarLayout = renderRootView(context, parent);
        findAllViews();
        return mBarLayout;
    }

    protected SearchAppBarLayout renderRootView(Context context, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // With attachToRoot false the parent only supplies layout params; the view is returned
        // unattached.
        return (SearchAppBarLayout)layoutInflater.inflate(R.layout.libsf_srp_header, parent, false);
    }

    protected void findAllViews() {
        mBarLayout.setAutoSnap(getCore().config().header().AUTO_SNAP);

        mSearchBarContainer = mBarLayout.findViewById(R.id.libsf_srp_header_searchbar_container);
        ViewUtil.setBackgroundColor(mSearchBarContainer, getCore().config().header().SEARCH_BAR_BACKGROUND);
        if (mStickySearchBar) {
            SlideFrameLayout.LayoutParams params = (SlideFrameLayout.LayoutParams)mSearchBarContainer.getLayoutParams();
            params.level = 2;
        }

        mLoadingContainer = mBarLayout.findViewById(R.id.libsf_srp_header_loading_container);
        ViewUtil.setBackgroundColor(mLoadingContainer, getCore().config().header().LOADING_BACKGROUND);
        mFolderPartContainer = mBarLayout.findViewById(R.id.libsf_srp_header_folder_part_container);
        mFolderContainer = mBarLayout.findViewById(R.id.libsf_srp_header_fold_container);
        ViewUtil.setBackgroundColor(mFolderContainer, getCore().config().header().FOLD_BACKGROUND);
        mTabContainer = mBarLayout.findViewById(R.id.libsf_srp_header_tab_container);
        mHalfStickyContainer = mBarLayout.findViewById(R.id.libsf_srp_header_half_sticky_container);
        ViewUtil.setBackgroundColor(mHalfStickyContainer, getCore().config().header().HALF_STICKY_BACKGROUND);
        mStickyContainer = mBarLayout.findViewById(R.id.libsf_srp_header_sticky_container);
        ViewUtil.setBackgroundColor(mStickyContainer, getCore().config().header().STICKY_BACKGROUND);
        // View.setElevation exists only from API 21, hence the version check; older devices get no
        // elevation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mBarLayout.setElevation(getCore().config().header().ELEVATION);
        }
        // findViewById returns null when the inflated layout lacks an id, which is why the scene
        // layer fields are nullable and the methods that change the scene layer container check
        // for null.
        mSceneLayerContainer = mBarLayout.findViewById(R.id.libsf_srp_header_scene_layer_container);
        mScenePartContainer = mBarLayout.findViewById(R.id.libsf_srp_header_scene_part_container);
        mSceneLayerMask = mBarLayout.findViewById(R.id.libsf_srp_header_scene_mask);
        ViewUtil.setBackgroundColor(mBarLayout, getCore().config().header().HEADER_BACKGROUND);
    }

    @Override
    public ViewGroup getSearchBarConainer() {
        return mSearchBarContainer;
    }

    @Override
    public ViewGroup getFolderContainer() {
        return mFolderContainer;
    }

    @Override
    public ViewGroup getTabContainer() {
        return mTabContainer;
    }

    @Override
    public ViewGroup getHalfStickyContainer() {
        return mHalfStickyContainer;
    }

    @Override
    public ViewGroup getStickyContainer() {
        return mStickyContainer;
    }

    @Override
    public ViewGroup getSceneLayerContainer() {
        return mSceneLayerContainer;
    }

    @Override
    public void addHeaderLayoutListener(View.OnLayoutChangeListener onHeaderLayoutListener) {
        // Fires for layout changes of the whole header; the sticky variant below watches only the
        // sticky container.
        mBarLayout.addOnLayoutChangeListener(onHeaderLayoutListener);
    }

    @Override
    public void addStickyLayoutListener(View.OnLayoutChangeListener onHeaderLayoutListener) {
        mStickyContainer.addOnLayoutChangeListener(onHeaderLayoutListener);
    }

    @Override
    public SearchAppBarLayout getView() {
        return mBarLayout;
    }

    /**
     * The type argument is ignored in the add methods. Views are appended in call order, taken out
     * of the container that a native mod widget attached itself to when it was made.
     */
    @Override
    public void addToSticky(View content, int type) {
        mStickyContainer.addView(detached(content));
    }

    @Override
    public void addToFold(View content, int type) {
        mFolderContainer.addView(detached(content));
    }

    @Override
    public void addToHalfSticky(View content, int type) {
        mHalfStickyContainer.addView(detached(content));
    }

    /**
     * addView throws IllegalStateException for a child that already has a parent, so the view is
     * first removed from a ViewGroup parent; a view with no parent is returned as is.
     */
    private static View detached(View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        return content;
    }

    @Override
    public void addToSceneLayer(View view, int type) {
        // Does nothing when the layout has no scene layer container.
        if (mSceneLayerContainer != null) {
            mSceneLayerContainer.addView(detached(view));
        }
    }

    @Override
    public void setTab(View tabHeaderView) {
        // Replaces any current tab header; null leaves the container empty. setSearchBar works the
        // same way for the search bar container.
        mTabContainer.removeAllViews();
        if (tabHeaderView != null) {
            mTabContainer.addView(tabHeaderView);
        }
    }

    @Override
    public void addLoading(View view) {
        // Unlike the region add methods this does not detach first, so the view must not already
        // have a parent.
        mLoadingContainer.addView(view);
    }

    @Override
    public void removeLoading(View view) {
        mLoadingContainer.removeView(view);
    }

    @Override
    public ViewGroup getLoadingContainer() {
        return mLoadingContainer;
    }

    @Override
    public void setOnesearch(View content) {
        // Appended after any content already in the part container; earlier one-search views are
        // not removed here.
        mOneSearchView = content;
        mFolderPartContainer.addView(content);
    }

    @Override
    public View getOneSearch() {
        return mOneSearchView;
    }

    @Override
    public void removeOnesearch(View view) {
        mFolderPartContainer.removeView(view);
    }

    @Override
    public void setStickySearchBar(boolean isStickySearchBar) {
        this.mStickySearchBar = isStickySearchBar;
    }

    @Override
    public ViewGroup getOnesearchContainer() {
        return mFolderPartContainer;
    }

    public ViewGroup getScenePartContainer() {
        return mScenePartContainer;
    }

    @Override
    public void setSearchBar(View searchBar) {
        mSearchBarContainer.removeAllViews();
        if (searchBar != null) {
            mSearchBarContainer.addView(searchBar);
        }
    }

    public void removeSearchBar() {
        // Same effect as setSearchBar(null).
        mSearchBarContainer.removeAllViews();
    }

    @Override
    public void removeSticky(View content) {
        mStickyContainer.removeView(content);
    }

    @Override
    public void removeFold(View content) {
        mFolderContainer.removeView(content);
    }

    @Override
    public void clearSticky() {
        mStickyContainer.removeAllViews();
    }

    @Override
    public void clearHalfSticky() {
        mHalfStickyContainer.removeAllViews();
    }

    @Override
    public void clearFold() {
        mFolderContainer.removeAllViews();
    }

    @Override
    public void clearSceneLayer() {
        if (mSceneLayerContainer != null) {
            mSceneLayerContainer.removeAllViews();
        }
    }

    @Override
    public void removeHalfSticky(View content) {
        mHalfStickyContainer.removeView(content);
    }

    @Override
    public void bindPartner(SearchAppBarLayout.AppBarPartner partner) {
        mBarLayout.setPartner(partner);
    }

    @Override
    public void expandAll() {
        // The presenter's ShowHeader handler resets the bar to the same offset 0 directly.
        mBarLayout.setOffset(0);
    }

    @Override
    public SearchAppBarLayout getAppBarLayout() {
        return mBarLayout;
    }

    @Override
    public void setSearchAppBarPadding(int bottom) {
        mBarLayout.setBottomPadding(bottom);
    }

    @Override
    public void setSearchBarHeight(int height) {
        // Applied as a downward translation of the whole bar, not a size change. The presenter's
        // layout listener adds this translation to the height it reports, so a new translation
        // lays the bar out again for the listener to report it.
        if (mBarLayout.getTranslationY() != height) {
            // Example: at translation 0, a height of 120 moves the bar down 120 px and requests
            // layout; a second call with 120 finds them equal and does nothing.
            mBarLayout.setTranslationY(height);
            mBarLayout.requestLayout();
        }
    }

    @Override
    @Nullable
    public View getSceneLayerMask() {
        // Null when the layout has no mask id; the presenter checks for that before resizing the
        // mask.
        return mSceneLayerMask;
    }

}
