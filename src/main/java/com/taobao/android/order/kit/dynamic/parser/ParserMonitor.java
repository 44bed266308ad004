/*
 * Reports a dynamic-template parser failure to app monitoring. The report includes the page name,
 * template name and template version taken from the holder when one is given. Null or empty text
 * fields become "", so every key is always present in the JSON argument.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.monitor.AppMonitorHelper;
import com.taobao.order.component.biz.DynamicComponent;

public class ParserMonitor {

    public static void commitParserFailedRun(String parserName, String expression, String errorMsg, AbsHolder holder) {
        if(TextUtils.isEmpty(parserName)) {
            parserName = "";
        }
        if(TextUtils.isEmpty(errorMsg)) {
            errorMsg = "";
        }
        if(TextUtils.isEmpty(expression)) {
            expression = "";
        }
        String pageName = "";
        String templateName = "";
        String templateVersion = "";
        // With a null holder, or a holder with no template, the page and template fields stay "".
        if(holder != null) {
            pageName = holder.getPageOfHolder();
            if(TextUtils.isEmpty(pageName)) {
                pageName = "";
            }
            DynamicComponent.TemplateData data = holder.getTemplate();
            if(data != null) {
                templateName = data.name;
                if(TextUtils.isEmpty(templateName)) {
                    templateName = "";
                }
                templateVersion = data.version;
                if(TextUtils.isEmpty(templateVersion)) {
                    templateVersion = "";
                }
            }
        }
        JSONObject arg = new JSONObject();
        arg.put("pageName", pageName);
        arg.put("templateName", templateName);
        arg.put("templateVersion", templateVersion);
        arg.put("parserName", parserName);
        arg.put("expression", expression);

        // The category "TDMComponentError"/"dinamic" and code "5000" are fixed; errorMsg is passed
        // separately from the JSON argument.
        AppMonitorHelper.alarmCommitFail("TDMComponentError", "dinamic", arg.toJSONString(), "5000", errorMsg);
    }
}
