/*
 * Builds BizErrorModule reports with content aggregation and sends them through the shared
 * BizErrorReporter using the context stored in GlobalConfig. One entry point reports a business
 * error with its parameter map serialized as JSON; the other reports a script error with the
 * script, line and host as extra arguments.
 */
package android.taobao.windvane.extra.ha;

import android.taobao.windvane.config.GlobalConfig;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ha.bizerrorreporter.BizErrorReporter;
import com.alibaba.ha.bizerrorreporter.module.AggregationType;
import com.alibaba.ha.bizerrorreporter.module.BizErrorModule;

import java.util.HashMap;

/**
 * HA上报，使用HA的API
 *
 */
public class WVHAManager {

    /**
     * 业务模块上报
     * @param businessType 业务方类型
     * @param exceptionCode 异常的code
     * @param url
     * @param params
     */
    public static void commitData(String businessType, String exceptionCode, String url, HashMap<String, String> params){
        BizErrorModule module = new BizErrorModule();
        module.aggregationType = AggregationType.CONTENT;
        module.businessType = businessType;
        JSONObject jo = new JSONObject();
        // The parameter map is flattened into one JSON string, so {"a":"1"} becomes the detail
        // text {"a":"1"}.
        jo.putAll(params);
        module.exceptionDetail = jo.toJSONString();
        module.exceptionCode = exceptionCode;
        module.exceptionArg1 = url;
        // GlobalConfig.context must already be set, which UCSoInjectTask.init does during startup.
        BizErrorReporter.getInstance().send(GlobalConfig.context, module);
    }

    /**
     * js错误上报
     * @param businessType
     * @param exceptionCode
     * @param detail
     * @param script
     * @param line
     * @param host
     */
    public static void reportJSError(String businessType, String exceptionCode, String detail, String script,
              String line, String host){
        BizErrorModule module = new BizErrorModule();
        module.aggregationType = AggregationType.CONTENT;
        module.exceptionCode = exceptionCode;
        module.businessType = businessType;
        module.exceptionDetail = detail;
        // A null script name is reported as the fixed text "Script error", so exceptionArg1 is
        // never null here.
        if (script == null) {
            module.exceptionArg1 = "Script error";
        } else {
            module.exceptionArg1 = script;
        }
        // The line is sent as text with a prefix, so "12" is sent as "line: 12".
        module.exceptionArg2 = "line: " + line;
        module.exceptionArg3 = host;
        BizErrorReporter.getInstance().send(GlobalConfig.context, module);
    }

}
