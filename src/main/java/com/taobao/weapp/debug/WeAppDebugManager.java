/*
 * Collects debug lines in memory: each request and each answer becomes one text line, appended in
 * call order to a list that every access locks on. Callers on different threads can log while
 * another reads a snapshot.
 */
package com.taobao.weapp.debug;

import com.alibaba.fastjson.JSON;
import com.taobao.weapp.WeAppEngine;
import com.taobao.weapp.data.network.WeAppRequest;
import com.taobao.weapp.data.network.WeAppResponse;
import com.taobao.weapp.utils.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 调试管理器 (debuggable builds only): keeps the log of an engine, its requests and their answers.
 */
public class WeAppDebugManager {

    protected WeAppEngine mEngine;

    protected final List<String> mDebugLogs = new ArrayList<String>();

    public WeAppDebugManager(WeAppEngine engine) {
        mEngine = engine;
    }

    public boolean isDebugable() {
        return ConfigUtils.isApkDebugable();
    }

    public void addDebugLog(String log) {
        synchronized (mDebugLogs) {
            mDebugLogs.add(log);
        }
    }

    public void appendRquest(WeAppRequest request) {
        if (request != null) {
            // Params are written as fastjson text, so a request logs like "request myApi 1.0
            // {\"a\":1}".
            addDebugLog("request " + request.apiName + " " + request.apiVersion + " " + JSON.toJSONString(request.paramMap));
        }
    }

    public void appendResponse(boolean success, WeAppResponse response) {
        // A null response is concatenated as the text null, giving "response null" or "error
        // null".
        addDebugLog((success ? "response " : "error ") + (response == null ? null
                : response.getHttpCode() + " " + response.getErrorCode() + " " + response.getJsonData()));
    }

    public List<String> getDebugLogs() {
        synchronized (mDebugLogs) {
            // Returns a copy made under the lock, so the caller can iterate it while others keep
            // logging.
            return new ArrayList<String>(mDebugLogs);
        }
    }
}
