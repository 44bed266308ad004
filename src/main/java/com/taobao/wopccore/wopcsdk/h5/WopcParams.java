/*
 * Holds one bridge call's parsed fields: target plugin and method, argument string, caller appKey
 * and event details.
 */
package com.taobao.wopccore.wopcsdk.h5;

import com.taobao.wopccore.common.ApiType;

import tb.ModuleInitializer;

public class WopcParams {
    public String apiName;
    public String methodName;
    public String methodParam;
    public ApiType apiType;
    public String eventName;
    public boolean isAsync;
    public String appKey;

    static {
        ModuleInitializer.init(1488681441);
    }

    public String getApiName() {
        return apiName;
    }

    public String getName() {
        // Null parts print as "null", so apiName "a" with no methodName gives "a.null".
        return apiName + '.' + methodName;
    }

    public String getEventName() {
        return methodName + '_' + eventName;
    }
}
