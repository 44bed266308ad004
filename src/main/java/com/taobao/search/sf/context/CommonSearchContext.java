package com.taobao.search.sf.context;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.android.searchbaseframe.context.ISearchContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters a search page was opened with (its link's query and its intent's extras), which
 * its widgets read.
 */
public class CommonSearchContext implements ISearchContext {

    private final Map<String, String> mParams = new HashMap<>();

    public static CommonSearchContext fromMap(@Nullable Map<String, String> params) {
        CommonSearchContext context = new CommonSearchContext();
        if (params != null) {
            context.mParams.putAll(params);
        }
        return context;
    }

    /** Drops the parameters without a value. */
    public void init() {
        for (String key : new HashMap<>(mParams).keySet()) {
            if (TextUtils.isEmpty(mParams.get(key))) {
                mParams.remove(key);
            }
        }
    }

    @Override
    public String getParam(String key) {
        return mParams.get(key);
    }

    @Override
    public String getParam(String key, String fallback) {
        String value = mParams.get(key);
        return value != null ? value : fallback;
    }

    public Map<String, String> getParams() {
        return new HashMap<>(mParams);
    }
}
