/*
 * Gives one widget scope a view of a shared PageModel together with the datasource that scope
 * owns. Most getters and setters pass straight through to the PageModel, so a flag set through one
 * adapter is seen by every adapter built on the same page model. A scope counts as active while
 * the page's current datasource is the very object it owns, by identity.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.config.PluginVisitor;
import com.taobao.android.searchbaseframe.context.ISearchContext;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

public class WidgetModelAdapter<DS extends BaseSearchDatasource<? extends BaseSearchResult, ?>> {
    @NonNull
    private final DS mScopeDatasource;
    @NonNull
    private PageModel<DS> mPageModel;


    @Nullable
    private IWidgetModelCreator mModelCreator;

    public WidgetModelAdapter(@NonNull PageModel<DS> pageModel, @NonNull DS scopeDatasource) {
        mPageModel = pageModel;
        mScopeDatasource = scopeDatasource;
        scopeDatasource.getCore().pluginForEach(new PluginVisitor() {

        });
    }

    @NonNull
    public DS getCurrentDatasource() {
        return mPageModel.getCurrentDatasource();
    }

    @NonNull
    public DS getInitDatasource() {
        return mPageModel.getInitDatasource();
    }

    @NonNull
    public DS getScopeDatasource() {
        return mScopeDatasource;
    }

    @NonNull
    public PageModel<DS> getPageModel() {
        return mPageModel;
    }

    public ISearchContext getSearchContext() {
        return mPageModel.getSearchContext();
    }

    /**
     * For example, with scopes owning datasources A and B and the page's current datasource set to
     * A, only the first adapter reports true. After setCurrentDatasource(B) the answers flip, and
     * isCurrentTabActive makes the same test.
     */
    public boolean isActive() {
        return mScopeDatasource == mPageModel.getCurrentDatasource();
    }

    public boolean isSingleChildMode() {
        return mPageModel.isSingleChildMode();
    }

    public void setIsShowHeader(boolean isShowHeader) {
        mPageModel.setIsShowHeader(isShowHeader);
    }

    public boolean isShowHeader() {
        return mPageModel.isShowHeader();
    }

    public void setModelCreator(IWidgetModelCreator creator) {
        mModelCreator = creator;
    }

    public IWidgetModelCreator getModelCreator() {
        return mModelCreator;
    }

    public boolean isCreateSearchBar() {
        return mPageModel.isCreateSearchBar();
    }

    public boolean isStickySearchBar() {
        return mPageModel.isStickySearchBar();
    }

    public boolean isCurrentTabActive() {
        return getCurrentDatasource() == getScopeDatasource();
    }

    public boolean isAlwaySearchBarShowTop() {
        return mPageModel.isAlwaysSearchBarShowTop();
    }

    /**
     * Writes both the always-at-top flag and the sticky flag on the page model, so the two are
     * equal after this call.
     */
    public void setIsAlwaySearchBarShowTop(boolean isAlwaysShowTop) {
        mPageModel.setIsAlwaysSearchBarShowTop(isAlwaysShowTop);
        mPageModel.setStickySearchBar(isAlwaysShowTop);
    }

    public boolean isPostScrollEventByList() {
        return mPageModel.isPostScrollEventByList();
    }

}
