/*
 * Holds the state a search page shares: the datasource it started with, the datasource currently
 * active, the search context, a set of layout flags and a free-form map of page settings. The
 * initial datasource is fixed at construction. The current one starts equal to it and is swapped
 * with setCurrentDatasource. WidgetModelAdapter compares against the current datasource to decide
 * which scope is active.
 */
package com.taobao.android.searchbaseframe.business.srp.widget;

import android.support.annotation.NonNull;

import com.taobao.android.searchbaseframe.config.PluginVisitor;
import com.taobao.android.searchbaseframe.context.ISearchContext;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 该对象内，保存着以下内容：
 * 1. 【搜索上下文】
 * 2. 【默认数据源】
 * 3. 【当前活跃的数据源】
 * */
public class PageModel<DS extends BaseSearchDatasource<? extends BaseSearchResult, ?>> {
    @NonNull
    private final DS mInitDatasource;
    @NonNull
    private DS mCurrentDatasource;
    @NonNull
    private final ISearchContext mSearchContext;
    /**
     * Defaults: single child mode off, search bar created, search bar not sticky, header shown,
     * search bar always at top, and scroll events not posted by the list.
     */
    private boolean mSingleChildMode = false;
    private boolean mCreateSearchBar = true;
    private boolean mStickySearchBar = false;
    private boolean mIsShowHeader = true;
    private boolean mIsAlwaysSearchBarShowTop = true;
    /**
     * No method of this class changes this flag, so it stays false here.
     */
    private boolean mIsPostScrollEventByList = false;
    private final Map<String, Object> mPageConfigs = new HashMap<>();
    public PageModel(@NonNull DS datasource, @NonNull ISearchContext searchContext) {
        mInitDatasource = datasource;
        mCurrentDatasource = datasource;
        mSearchContext = searchContext;
        datasource.getCore().pluginForEach(new PluginVisitor() {

        });
    }

    @NonNull
    public DS getInitDatasource() {
        return mInitDatasource;
    }

    @NonNull
    public DS getCurrentDatasource() {
        return mCurrentDatasource;
    }

    @NonNull
    public ISearchContext getSearchContext() {
        return mSearchContext;
    }

    /**
     * The cast to DS is unchecked, so a datasource of another type is stored without error and
     * only fails where it is later used as DS.
     */
    public void setCurrentDatasource(@NonNull BaseSearchDatasource<? extends BaseSearchResult, ?> currentDatasource) {
        mCurrentDatasource = (DS) currentDatasource;
    }

    public void setSingleChildMode(boolean singleChildMode) {
        mSingleChildMode = singleChildMode;
    }

    public boolean isSingleChildMode() {
        return mSingleChildMode;
    }

    public void setIsShowHeader(boolean isShowHeader) {
        mIsShowHeader = isShowHeader;
    }

    public boolean isShowHeader() {
        return mIsShowHeader;
    }

    public boolean isCreateSearchBar() {
        return mCreateSearchBar;
    }

    public void setCreateSearchBar(boolean createSearchBar) {
        mCreateSearchBar = createSearchBar;
    }

    public boolean isStickySearchBar() {
        return mStickySearchBar;
    }

    public void setStickySearchBar(boolean stickySearchBar) {
        mStickySearchBar = stickySearchBar;
    }

    public boolean isAlwaysSearchBarShowTop() {
        return mIsAlwaysSearchBarShowTop;
    }

    public void setIsAlwaysSearchBarShowTop(boolean isAlwaysSearchBarShowTop) {
        mIsAlwaysSearchBarShowTop = isAlwaysSearchBarShowTop;
    }

    public boolean isPostScrollEventByList() {
        return mIsPostScrollEventByList;
    }

    /**
     * Backed by a HashMap, so a repeated key overwrites the earlier value and getPageConfig
     * returns null for a key never set.
     */
    public void setPageConfig(String key, Object value) {
        this.mPageConfigs.put(key, value);
    }

    public Object getPageConfig(String key) {
        return this.mPageConfigs.get(key);
    }
}
