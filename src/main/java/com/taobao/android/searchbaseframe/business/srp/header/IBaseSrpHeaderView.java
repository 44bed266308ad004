/*
 * Declares the header view contract. It exposes a ViewGroup container for each header region and
 * setters that place or clear single child views. The half-sticky, sticky and fold sections have
 * add, remove and clear operations, and the scene layer has add and clear; each add takes an index
 * for position.
 */
package com.taobao.android.searchbaseframe.business.srp.header;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.searchbaseframe.business.srp.header.uikit.SearchAppBarLayout;
import com.taobao.android.searchbaseframe.widget.IView;

public interface IBaseSrpHeaderView extends IView<SearchAppBarLayout, IBaseSrpHeaderPresenter> {
    public ViewGroup getSearchBarConainer();

    public ViewGroup getTabContainer();

    public ViewGroup getLoadingContainer();

    public ViewGroup getSceneLayerContainer();

    public ViewGroup getOnesearchContainer();

    /**
     * May return null; BaseSrpHeaderWidget checks for null before asking whether it is shown.
     */
    public View getOneSearch();

    public void setSearchBar(@Nullable View searchBar);

    /**
     * BaseSrpHeaderWidget passes 0 while the on-top bar is visible, or status bar height plus 48
     * dp in pixels while immersed.
     */
    public void setSearchAppBarPadding(int padding);

    public void setStickySearchBar(boolean isStickySearchBar);

    public void setTab(@Nullable View tab);

    public SearchAppBarLayout getAppBarLayout();

    public ViewGroup getHalfStickyContainer();

    public void addToHalfSticky(@NonNull View halfSticky, int index);

    public void removeHalfSticky(@NonNull View halfSticky);

    public void clearHalfSticky();

    public ViewGroup getStickyContainer();

    public void addToSticky(@NonNull View sticky, int index);

    public void removeSticky(@NonNull View sticky);

    public void clearSticky();

    public ViewGroup getFolderContainer();

    public void addToFold(@NonNull View fold, int index);

    public void removeFold(@NonNull View fold);

    public void clearFold();

    public View getSceneLayerMask();

    public void addToSceneLayer(@NonNull View sceneLayer, int index);

    public void clearSceneLayer();

    public void setOnesearch(@Nullable View onesearch);

    public void removeOnesearch(@NonNull View onesearch);

    /**
     * Receives the on-top search bar's measured height, or 0 when the header should reserve no
     * space for it.
     */
    public void setSearchBarHeight(int height);

    public void bindPartner(SearchAppBarLayout.AppBarPartner partner);

    public void expandAll();

    public void addHeaderLayoutListener(View.OnLayoutChangeListener listener);

    public void addStickyLayoutListener(View.OnLayoutChangeListener listener);

    public void addLoading(@NonNull View loading);

    public void removeLoading(@NonNull View loading);
}
