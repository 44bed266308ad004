/*
 * Turns a list of operation codes into OperateEvent objects for one view tag. Each event is first
 * filled from the TemplateManager view template registered under that code. Per-code entries in
 * the url, text, style and target JSON objects then override or add to those values. An event that
 * ends up with no text, or with neither url nor event id, is reported as a warning but is still
 * returned.
 */
package com.taobao.android.order.kit.dynamic.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.order.kit.model.OperateEvent;
import com.taobao.order.template.BasicInfo;
import com.taobao.order.template.TemplateManager;
import com.taobao.order.utils.OrderProfiler;
import com.taobao.order.utils.WarnCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OperateUtil {
    /**
     * Returns an empty list, never null, when codeList is null or empty or tag is empty. Empty
     * codes are skipped, and the output keeps the order of the remaining codes.
     */
    public static List<OperateEvent> convertCodeList(List<String> codeList,
                                                     String tag, JSONObject extraInfo,
                                                     JSONObject urlInfo, JSONObject styleInfo, JSONObject targetInfo) {
        List<OperateEvent> infoList = new ArrayList<OperateEvent>();
        if (codeList != null && codeList.size() > 0 && !TextUtils.isEmpty(tag)) {
            for (String code : codeList) {
                if (!TextUtils.isEmpty(code)) {
                    BasicInfo info = null;
                    // The template map for the tag is looked up again for each code, and a code it
                    // lacks falls through to the placeholder below.
                    Map<String, BasicInfo> infoMap = TemplateManager.getTemplateManager().getViewTemplateMap(tag);
                    if (infoMap != null && infoMap.containsKey(code)) {
                        info = infoMap.get(code);
                    }

                    OperateEvent opEvent = new OperateEvent();
                    if (info != null) {
                        opEvent.highlight = info.highlight;
                        opEvent.text = info.text;
                        opEvent.event = info;
                    } else {
                        // 即使找不到模板配置，也要生成对象来配置用户外部补充的信息
                        opEvent.event = new BasicInfo();
                        opEvent.event.code = code;
                    }

                    if (urlInfo != null && urlInfo.containsKey(code)) {
                        opEvent.url = urlInfo.getString(code);
                    }
                    if (extraInfo != null && extraInfo.containsKey(code)) {
                        opEvent.text = extraInfo.getString(code);
                    }
                    if (styleInfo != null && styleInfo.containsKey(code)) {
                        // Only the exact value "highlight" sets true. Any other value for the code
                        // sets false, so "normal" clears a highlight the template had set.
                        opEvent.highlight = "highlight".equals(styleInfo.getString(code));
                    }
                    if (targetInfo != null && targetInfo.containsKey(code)) {
                        opEvent.openTarget = targetInfo.getString(code);
                    }
                    // Example: a code with no template and no extraInfo entry has no text, so it
                    // triggers the warning but is still added below.
                    if (TextUtils.isEmpty(opEvent.text) ||
                            (TextUtils.isEmpty(opEvent.url) && TextUtils.isEmpty(opEvent.event.eventId))) {
                        OrderProfiler.onWarn(WarnCode.EVENT_INVALID, "21008", "下发的操作事件无效,Code = " + code);
                    }
                    infoList.add(opEvent);
                }
            }
        }
        return infoList;
    }
}
