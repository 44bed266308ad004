/*
 * Receives the JarvisEngine result of one trigger and turns it into a widget action. notify first
 * drops the result if the widget's current datasource is no longer the one captured at
 * construction. It then parses the JSON, checks that the action is in the widget's allowed set and
 * dispatches on the action name; prefetch calls JarvisKitWidget.prefetch and rerank calls
 * JarvisKitWidget.rerank. A failure at any step is logged and ends processing.
 */
package com.taobao.android.xsearchplugin.jarvis;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.jarviswe.runner.DagResultListener;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchDatasource;
import com.taobao.android.searchbaseframe.util.SearchLog;

import java.util.ArrayList;

public class JarvisUnifiedCallback implements DagResultListener {

    private static final String KEY_JARVIS_ACTION = "action";

    private static final String KEY_JARVIS_RESULT = "result";

    private static final String KEY_DATA = "data";

    private static final String KEY_ITEMS_ARRAY = "itemsArray";

    private static final String KEY_SILENT = "silent";

    private static final String TAG = "JarvisUnifiedCallback";


    private BaseSearchDatasource mTriggeredDatasource;

    private JarvisKitWidget mJarvisWidget;

    public JarvisUnifiedCallback(JarvisKitWidget widget,BaseSearchDatasource triggeredDatasource){
        mJarvisWidget = widget;
        mTriggeredDatasource = triggeredDatasource;

    }

    @Override
    public void notify(String scene, String callbackResult) {
        //被触发操作的数据源已经不是当前数据源,不处理回调
        if( mTriggeredDatasource != mJarvisWidget.getCurrentDatasource()){
            return;
        }

        //解析callback result
        if(TextUtils.isEmpty(callbackResult)){
            SearchLog.logE(TAG,"callback result is empty");
            return;
        }
        JSONObject cbJson = null;

        try{
            // A parse error is logged and the result is dropped rather than thrown to the engine.
            cbJson = JSON.parseObject(callbackResult);
        }catch (Throwable e){
            SearchLog.logE(TAG,"parse callback result failed",e);
            return;
        }


        //判断该 callback 对应的 能力是否可用
        String action = cbJson.getString(KEY_JARVIS_ACTION);
        if(TextUtils.isEmpty(action)){
            SearchLog.logE(TAG,"action is not specified");
            return;
        }
        // The allowed set is read at callback time, so it reflects the latest new request rather
        // than the one that triggered the action.
        if(!mJarvisWidget.getAllowedAction().contains(action)){
            SearchLog.logE(TAG,"action:" + action + "is not allowed");
            return;
        }


        //传递给widget 实现对应的能力执行
        String actionId = cbJson.getString("actionId");
        JSONObject resultJSON = null;
        try{
            resultJSON = cbJson.getJSONObject(KEY_JARVIS_RESULT);
        }catch (Throwable e){
            SearchLog.logE(TAG,"parse result failed",e);
        }

        if(resultJSON == null){
            SearchLog.logE(TAG,"result is null");
            return;
        }
        switch (action){
            case "insert":
                handleInsertAction(resultJSON);
                break;
            case "prefetch":
                handlePrefetchAction(resultJSON);
                break;
            case "refresh":
                handleRefreshAction(resultJSON);
                break;
            case "rerank":
                handleRerankAction(resultJSON,actionId);
                break;
            default:
        }

    }

    private void handleInsertAction(JSONObject res){

    }

    private void handlePrefetchAction(JSONObject res){
        boolean silent = false;
        // Reads result.data.silent; a missing data object or flag means a normal, non-silent
        // next-page search.
        JSONObject dataJSON = res.getJSONObject(KEY_DATA);
        if(dataJSON != null){
            silent = dataJSON.getBooleanValue(KEY_SILENT);
        }
        mJarvisWidget.prefetch(silent);
    }

    private void handleRefreshAction(JSONObject res){

    }

    private void handleRerankAction(JSONObject res,String actionId){
        // result.itemsArray lists cell ids in the desired order, each entry read as a string; a
        // missing array does nothing.
        JSONArray array = res.getJSONArray(KEY_ITEMS_ARRAY);
        if(array != null){
            ArrayList<String> itemIds = new ArrayList<>();
            for(int i = 0 ;i < array.size();i++){
                itemIds.add(array.getString(i));
            }
            mJarvisWidget.rerank(itemIds,actionId);
        }

    }


    @Override
    public void errorReport(String scene, String cbResult, String act) {
        // Engine failures are only logged; no widget state changes.
        SearchLog.logE(TAG,"trigger " + cbResult + " failed, " + act);
    }
}
