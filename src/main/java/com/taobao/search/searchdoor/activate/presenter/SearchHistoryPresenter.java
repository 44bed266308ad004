package com.taobao.search.searchdoor.activate.presenter;

import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchPreferenceManager;
import com.taobao.search.rx.base.SearchBaseErrorConsumer;
import com.taobao.search.rx.network.mtop.SearchRxMtopTool;
import com.taobao.search.rx.network.business.request.ClearHistoryRequest;
import com.taobao.search.searchdoor.activate.component.ActivateComponent;
import com.taobao.search.searchdoor.activate.data.ActivateBean;
import com.taobao.search.searchdoor.activate.data.ActivateGroupBean;

import io.reactivex.functions.Consumer;

/**
 * The search door's history group, kept on this device: the cloud's history replaces it, a
 * deletion or a clearing changes it and the activate page draws it again; clearing also asks the
 * cloud to forget the history.
 */
public class SearchHistoryPresenter {

    public static final String KEY_HISTORY = "search_history_group";

    private final ActivateComponent mComponent;

    public SearchHistoryPresenter(ActivateComponent component) {
        mComponent = component;
    }

    /** The history group kept on this device, null for none. */
    @Nullable
    public ActivateGroupBean getHistoryGroup() {
        String saved = SearchPreferenceManager.getString(KEY_HISTORY, null);
        if (saved == null) {
            return null;
        }
        try {
            return JSON.parseObject(saved, ActivateGroupBean.class);
        } catch (RuntimeException e) {
            SearchLog.resumableFailure("SearchHistoryPresenter", "saved history unreadable", e);
            return null;
        }
    }

    /** Keeps the cloud's history group as this device's. */
    public void handleCloudHistory(@Nullable ActivateGroupBean history) {
        save(history);
    }

    public void clearHistoryData() {
        save(null);
        mComponent.onHistoryUpdated(null);
        new SearchRxMtopTool.Builder<byte[]>()
                .setRequest(new ClearHistoryRequest())
                .build()
                .requestBaseResult()
                .subscribe(new Consumer<byte[]>() {
                    @Override
                    public void accept(byte[] bytes) {
                        SearchLog.Logd("SearchHistoryPresenter", "cloud history cleared");
                    }
                }, new SearchBaseErrorConsumer("clearHistory"));
    }

    /** Drops the word (by its keyword) from the history group and draws the group again. */
    public void deleteSingleHistoryData(ActivateBean historyItem) {
        ActivateGroupBean history = getHistoryGroup();
        if (history == null || history.activateItems == null) {
            return;
        }
        for (int i = history.activateItems.size() - 1; i >= 0; i--) {
            ActivateBean item = history.activateItems.get(i);
            if (item != null && item.keyword != null && item.keyword.equals(historyItem.keyword)) {
                history.activateItems.remove(i);
            }
        }
        save(history);
        mComponent.onHistoryUpdated(history);
    }

    private void save(@Nullable ActivateGroupBean history) {
        SearchPreferenceManager.putString(KEY_HISTORY, history == null ? null : JSON.toJSONString(history));
    }
}
