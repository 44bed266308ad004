/*
 * Puts a searched keyword at the front of the history group stored under the same key that
 * SearchHistoryPresenter reads and writes. The group is created when none is stored or when the
 * stored text cannot be parsed. Every earlier entry with the same keyword is removed first, so the
 * keyword appears once. The group is then written back and, if a component was given, handed to it
 * to redraw.
 */
package com.taobao.search.searchdoor.sf.widgets.activate;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.search.common.util.SearchPreferenceManager;
import com.taobao.search.searchdoor.activate.component.ActivateComponent;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.activate.data.ActivateGroupBean;
import com.taobao.search.searchdoor.activate.presenter.SearchHistoryPresenter;

import java.util.ArrayList;

/**
 * Adds a searched keyword to the history group kept on this device (the one the search door's
 * activate page shows): the keyword goes first, an older entry of it is dropped; the given
 * activate page, if any, draws the group again.
 */
public class SearchHistoryManager {

    public static final String GROUP_TYPE_HISTORY = "history";

    @Nullable
    private final ActivateComponent mComponent;

    public SearchHistoryManager(@Nullable ActivateComponent component) {
        mComponent = component;
    }

    public void addNewKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        String saved = SearchPreferenceManager.getString(SearchHistoryPresenter.KEY_HISTORY, null);
        ActivateGroupBean history = null;
        if (saved != null) {
            try {
                history = JSON.parseObject(saved, ActivateGroupBean.class);
            } catch (RuntimeException e) {
                // Unparseable saved text counts as no history, and the new group written below
                // replaces it.
                history = null;
            }
        }
        if (history == null) {
            history = new ActivateGroupBean();
            history.type = GROUP_TYPE_HISTORY;
        }
        if (history.activateItems == null) {
            history.activateItems = new ArrayList<ActivateBean>();
        }
        // Walking from the end means a removal never shifts entries still to be checked. For
        // example, [a, b, a] with keyword a becomes [b], then [a, b] after the insert.
        for (int i = history.activateItems.size() - 1; i >= 0; i--) {
            ActivateBean item = history.activateItems.get(i);
            if (item != null && keyword.equals(item.keyword)) {
                history.activateItems.remove(i);
            }
        }
        ActivateBean item = new ActivateBean();
        item.keyword = keyword;
        // A newly created group has type "history", so its new item gets that group type too.
        item.groupType = history.type;
        history.activateItems.add(0, item);
        SearchPreferenceManager.putString(SearchHistoryPresenter.KEY_HISTORY, JSON.toJSONString(history));
        if (mComponent != null) {
            mComponent.onHistoryUpdated(history);
        }
    }
}
