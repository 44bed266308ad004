/*
 * Chooses the detector for a Weex call from its module and method names, and as a side effect
 * records the matching ApiType on the context. The checks run in order and the first match wins,
 * so any unlisted pair falls through to CommonDetector with WEEX_M.
 */
package com.taobao.wopccore.wopcsdk.weex.detector;

import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;

public class DetectorFactory {
    /**
     * The context must be non-null because every branch writes its apiType; null names match
     * nothing and reach the default branch.
     */
    public static BaseDetector getDetector(String moduleName,String methodName,BaseAuthContext context){
        if("WopcMtopPlugin".equals(moduleName) && ("request".equals(methodName) || "send".equals(methodName))){
            context.apiType = ApiType.MTOP;
            return new MtopDetector();
        } else if("stream".equals(moduleName) && "fetch".equals(methodName)){
            context.apiType = ApiType.HTTP;
            return new StreamDetector();
        } else if("component".equals(moduleName)){
            context.apiType = ApiType.WEEX_C;
            return new ComponentDetector();
        } else if("navigator".equals(moduleName) && "push".equals(methodName)){
            context.apiType = ApiType.WEEX_M;
            return new NavDetector();
        } else if("storage".equals(moduleName)){
            context.apiType = ApiType.WEEX_M;
            return new StorageDetector();
        } else if("windvane".equals(moduleName) && "call2".equals(methodName)){
            context.apiType = ApiType.JSBRIDGE;
            return new Windvane2Detector();
        } else if("windvane".equals(moduleName) && "call".equals(methodName)){
            context.apiType = ApiType.JSBRIDGE;
            return new WindvaneDetector();
        } else {
            context.apiType = ApiType.WEEX_M;
            return new CommonDetector();
        }
    }
}
