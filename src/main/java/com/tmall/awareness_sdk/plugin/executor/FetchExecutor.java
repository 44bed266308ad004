/*
 * Reads an array of variable names from the "variableNames" entry of its data and asks
 * CollectorFactory for a collector for each one. A FetchTask holds the names of one call and acts
 * as the callback for every collector it starts, and onSuccess records each returned value against
 * its name. execute returns false only for null params or data, and true otherwise, even when the
 * array is missing or empty.
 */
package com.tmall.awareness_sdk.plugin.executor;

import android.support.annotation.Keep;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.tmall.awareness_sdk.rule.AbsCollector;
import com.tmall.awareness_sdk.rule.AbsExecutor;
import com.tmall.awareness_sdk.rule.CollectorFactory;

import java.util.HashMap;

import org.json.JSONArray;

import tb.CollectorParams;
import tb.ExecutorParams;

/**
 * Fetch Executor
 *
 */
@Keep
public class FetchExecutor extends AbsExecutor {

    private static final String TAG = "FetchExecutor";
    private static final String KEY_VARIABLE_NAME = "variableNames";
    private static final String UT_SUCCESS = "FetchExecutor_Success";
    private static final String UT_FAILED = "FetchExecutor_Failed";

    private CollectorFactory mCollectorFactory = CollectorFactory.getInstance();

    @Override
    public boolean execute(ExecutorParams params) {
        if ( params == null || params.data == null ) return false;
        JSONArray varNames = params.data.optJSONArray(KEY_VARIABLE_NAME);

        if ( varNames != null && varNames.length() > 0 ) {
            FetchTask task = new FetchTask(varNames);
            task.fetchPending();
        }

        return true;
    }

    private class FetchTask implements AbsCollector.FetchCallback {
        //保存当次请求的所有变量名与返回值
        private ArrayMap<String, Object> pendingKeys;
        /**
         * Empty names are skipped and duplicates collapse into one key, so ["a", "", "a"] gives
         * the single pending key "a" with a null value.
         */
        FetchTask(JSONArray array){
            pendingKeys = new ArrayMap<>();
            for ( int i=0; i<array.length(); i++ ) {
                String name = array.optString(i);
                if ( ! TextUtils.isEmpty(name) ) {
                    pendingKeys.put(name, null);
                }
            }
        }

        public void fetchPending() {
            if ( pendingKeys == null || pendingKeys.isEmpty() ) return;    //为空则直接退出

            // Callbacks that run during the loop only overwrite existing keys, so the size read
            // once here and the keyAt indexes stay valid; the order follows the ArrayMap, which
            // need not match the array.
            int size = pendingKeys.size();
            for ( int i=0; i<size; i++ ) {
                String name = pendingKeys.keyAt(i);
                AbsCollector collector = mCollectorFactory.createCollector(name);
                // The first name without a collector ends the whole loop, so names after it are
                // not fetched at all.
                if ( collector == null ) {
                    HashMap<String, String> resultMap = new HashMap<>();
                    resultMap.put(name, String.valueOf( -3 ));

                    return;
                }

                CollectorParams collectorParams = new CollectorParams();
                collectorParams.name = name;
                collector.fetchData(collectorParams, this);
            }

        }

        @Override
        public void onSuccess(String name, Object data) {
            //确保变量名存在，避免收到其它未在池的服务端变量
            if ( pendingKeys.containsKey(name) ) {
                pendingKeys.put(name, data);
            }

            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put(name, data.toString());
        }

        @Override
        public void onError(String name, int errorCode) {
            HashMap<String, String> resultMap = new HashMap<>();
            resultMap.put(name, String.valueOf(errorCode));

        }
    }
}
