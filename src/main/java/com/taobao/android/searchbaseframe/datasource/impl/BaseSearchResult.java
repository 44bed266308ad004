package com.taobao.android.searchbaseframe.datasource.impl;

import android.support.annotation.Nullable;

import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultLayoutInfoBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;
import com.taobao.android.searchbaseframe.datasource.impl.bean.TabBean;
import com.taobao.android.searchbaseframe.datasource.impl.cell.BaseCellBean;
import com.taobao.android.searchbaseframe.net.ResultError;
import com.taobao.android.searchbaseframe.datasource.result.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A search answer: its cells (all pages so far, for the total result), its mods by key, its tabs
 * and page layout, or the error it failed with.
 */
public class BaseSearchResult implements SearchResult {
    private final List<BaseCellBean> mCells = new ArrayList<>();
    private final Map<String, BaseTypedBean> mMods = new HashMap<>();
    private final Map<String, String> mExtMods = new HashMap<>();
    private List<TabBean> mTabs = new ArrayList<>();
    private ResultLayoutInfoBean mThemeBean;
    private ResultMainInfoBean mMainInfo;
    @Nullable
    private ResultError mError;
    private boolean mCache;

    public List<BaseCellBean> getCells() {
        return mCells;
    }

    public BaseCellBean getCell(int index) {
        return mCells.get(index);
    }

    public int getCellsCount() {
        return mCells.size();
    }

    public void addCell(BaseCellBean cell) {
        mCells.add(cell);
    }

    /** Puts the cell at the index, the later cells one on. */
    public void addCell(BaseCellBean cell, int index) {
        mCells.add(index, cell);
    }

    public boolean hasListResult() {
        return !mCells.isEmpty();
    }

    public BaseTypedBean getMod(String key) {
        return mMods.get(key);
    }

    public void addMod(String key, BaseTypedBean mod) {
        mMods.put(key, mod);
    }

    /** An extra value of the answer (a flag or a JSON text) by its key. */
    public String getExtMod(String key) {
        return mExtMods.get(key);
    }

    public void addExtMod(String key, String mod) {
        mExtMods.put(key, mod);
    }

    public List<TabBean> getTabs() {
        return mTabs;
    }

    public void setTabs(List<TabBean> tabs) {
        mTabs = tabs;
    }

    public ResultLayoutInfoBean getThemeBean() {
        return mThemeBean;
    }

    public void setThemeBean(ResultLayoutInfoBean themeBean) {
        mThemeBean = themeBean;
    }

    /** How many results the answer says the search has; 0 before an answer. */
    public int getTotalResult() {
        return getMainInfo() == null ? 0 : getMainInfo().totalResult;
    }

    public ResultMainInfoBean getMainInfo() {
        return mMainInfo;
    }

    public void setMainInfo(ResultMainInfoBean mainInfo) {
        mMainInfo = mainInfo;
    }

    public boolean isFailed() {
        return mError != null;
    }

    public boolean isSuccess() {
        return mError == null;
    }

    @Nullable
    public ResultError getError() {
        return mError;
    }

    public void setError(@Nullable ResultError error) {
        mError = error;
    }

    /** True when the answer came from the cache rather than the server. */
    public boolean isCache() {
        return mCache;
    }

    public void setCache(boolean cache) {
        mCache = cache;
    }
}
