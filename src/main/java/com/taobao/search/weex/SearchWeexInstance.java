package com.taobao.search.weex;

import android.content.Context;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.search.mmd.datasource.SearchDatasource;
import com.taobao.weex.WXSDKInstance;

/**
 * The Weex page of a search part (a list header or footer, a drop list of the top bar): it knows
 * the search that it draws and the component that hears its callbacks.
 */
public class SearchWeexInstance extends WXSDKInstance {

    @Nullable
    private SearchDatasource mDatasource;

    @Nullable
    private SearchWeexEventListener mWeexEventListener;

    public SearchWeexInstance(Context context) {
        super(context);
    }

    public void setDatasource(@Nullable SearchDatasource datasource) {
        mDatasource = datasource;
    }

    public void setWeexEventListener(@Nullable SearchWeexEventListener weexEventListener) {
        mWeexEventListener = weexEventListener;
    }

    /** Hears what the page's script calls back with: a key and its options. */
    public interface SearchWeexEventListener {
        void callback(String key, JSONObject options);
    }
}
