package com.taobao.search.searchdoor;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchPreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * What a search door's parts share: the parameters it was opened with, the keyword in its search
 * bar and its current tab.
 */
public class SearchDoorContext {

    static final String KEY_HISTORY_OPEN = "search_history_open";

    @NonNull
    private final Map<String, String> mParams = new HashMap<>();

    private String mKeyword = "";

    /** Takes the door's parameters; its "q" is the keyword that the bar shows first. */
    public void initParams(Map<String, String> params) {
        mParams.clear();
        if (params != null) {
            mParams.putAll(params);
        }
        setKeyword(mParams.get("q"));
    }

    public String getParam(String key, String defaultValue) {
        String value = mParams.get(key);
        return value == null ? defaultValue : value;
    }

    /** A copy of the door's parameters. */
    @NonNull
    public Map<String, String> getSnapshotParams() {
        return new HashMap<>(mParams);
    }

    /** The keyword in the search bar, "" for none. */
    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword == null ? "" : keyword;
    }

    /** The bar's word, as the bar saves it on each edit: the keyword. */
    public String getSearchWord() {
        return getKeyword();
    }

    public void saveSearchWord(String searchWord) {
        setKeyword(searchWord);
    }

    /** The tab that the door's searches go to. */
    public void setCurrentTab(String tab) {
        if (!TextUtils.isEmpty(tab)) {
            mParams.put("tab", tab);
        }
    }

    /** Whether the door shows the searches kept on this device (on unless the user turned it off). */
    public boolean isHistoryOpen() {
        return SearchPreferenceManager.getBoolean(KEY_HISTORY_OPEN, true);
    }
}
