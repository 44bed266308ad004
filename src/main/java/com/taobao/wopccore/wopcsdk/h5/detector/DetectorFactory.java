package com.taobao.wopccore.wopcsdk.h5.detector;

import com.taobao.wopccore.common.ApiType;
import com.taobao.wopccore.core.BaseAuthContext;
import com.taobao.wopccore.core.BaseDetector;

/**
 * desc '根据入参获取对应检查类
 *
 *
 */
public class DetectorFactory {
    /**
     * get detector from information of BaseAuthContext
     * @param apiName           api name
     * @param methodName        method name
     * @param authContext       base auth context
     * @return detector
     */
    public static BaseDetector getDetector(String apiName,String methodName,BaseAuthContext authContext) {
        BaseDetector detector;
        ///"WopcMtopPlugin"."request"/"send" for mtop
        if ("WopcMtopPlugin".equals(apiName) && ("request".equals(methodName) || "send".equals(methodName))) {
            authContext.apiType = ApiType.MTOP;
            detector = new H5MtopDetector();
        } else if ("OldWopcMtopPlugin".equals(apiName) && "send".equals(methodName)) {
            authContext.apiType = ApiType.MTOP;
            detector = new OldH5MtopDetector();
        } else if ("WVInteractsdkAudio".equals(apiName)) {
            authContext.apiType = ApiType.JSBRIDGE;
            detector = new InteractsdkAudioDetector();
        }else {///default detector
            authContext.apiType = ApiType.JSBRIDGE;
            detector = new H5CommonDetector();
        }
        return detector;
    }
}
