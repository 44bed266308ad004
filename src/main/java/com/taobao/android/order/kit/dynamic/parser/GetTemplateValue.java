/*
 * Resolves one attribute of a button template from an expression of the form
 * "typeExpr,codeExpr,attr". The type and code are resolved from the data and looked up through the
 * OrderEngine singleton. The attr part selects which BasicInfo field is returned. For "text",
 * extra info on the cell's operation component, keyed by code, takes priority over the template
 * text. Malformed expressions and unknown attributes are reported and yield null.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;
import com.taobao.order.OrderEngine;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.Component;
import com.taobao.order.component.ComponentTag;
import com.taobao.order.component.ComponentType;
import com.taobao.order.component.biz.OrderOpComponent;
import com.taobao.order.template.BasicInfo;

import java.util.Map;

public class GetTemplateValue extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "tmtemplate";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        final Object paramsObj = dinamicParams.getOriginalData();
        final Object paramsLastJson = dinamicParams.getCurrentData();
        Object originNativeObj = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(originNativeObj);
        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }
        String[] realExpression = s.split(",");
        if (realExpression.length != 3) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 3", holder);
            return null;
        }

        Object typeObj = ParserUtils.variableDataParser(realExpression[0], paramsLastJson, paramsObj);
        Object codeObj = ParserUtils.variableDataParser(realExpression[1], paramsLastJson, paramsObj);
        // A part that resolves to null is passed to findValidBasicInfo as null.
        String type = typeObj != null ? typeObj.toString() : null;
        String code = codeObj != null ? codeObj.toString() : null;
        // The lookup runs before attr is checked, so it happens even for an attribute that is
        // later rejected.
        BasicInfo basicInfo = OrderEngine.getInstance().findValidBasicInfo(type, code);
        // Attributes match case-insensitively, so "TEXT" and "text" behave the same.
        String attr = ParserUtils.getRealConstant(realExpression[2]);
        if ("text".equalsIgnoreCase(attr)) {
            // The text override applies only when the dynamic context is a Map whose "cell" entry
            // is an OrderCell; any other context goes straight to the template text.
            if(originNativeObj != null && originNativeObj instanceof Map && ((Map) originNativeObj).get("cell") instanceof OrderCell) {
                originNativeObj = (Map) originNativeObj;
                OrderCell cell = (OrderCell) ((Map) originNativeObj).get("cell");
                OrderOpComponent orderOpComponent = null;
                // ORDEROP is tried first; SUB_ORDER_OP is tried only when the ORDEROP lookup does
                // not give an OrderOpComponent.
                Component component = cell.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
                if (component instanceof OrderOpComponent) {
                    orderOpComponent = (OrderOpComponent) component;
                }
                if (orderOpComponent == null) {
                    component = cell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
                }
                if (component instanceof OrderOpComponent) {
                    orderOpComponent = (OrderOpComponent) component;
                }

                JSONObject extraInfo = null;
                if (orderOpComponent != null) {
                    extraInfo = orderOpComponent.getExtraInfo();
                }
                // The code string is the key, so extra info {"pay":"Pay now"} with code "pay"
                // returns "Pay now" whatever the template says.
                if (extraInfo != null && extraInfo.containsKey(code)) {
                    return extraInfo.getString(code);
                }
            }
            return basicInfo != null ? basicInfo.text : null;
        } else if ("eventId".equalsIgnoreCase(attr)) {
            return basicInfo != null ? basicInfo.eventId : null;
        } else if ("nextEventId".equalsIgnoreCase(attr)) {
            return basicInfo != null ? basicInfo.nextEventId : null;
        } else if ("code".equalsIgnoreCase(attr)) {
            return basicInfo != null ? basicInfo.code : null;
        } else if ("isDoAny".equalsIgnoreCase(attr)) {
            // These two branches return strings: the field's value as text, or "false" when no
            // template matched.
            return String.valueOf(basicInfo != null ? basicInfo.isDoAny : "false");
        } else if ("highlight".equalsIgnoreCase(attr)) {
            return String.valueOf(basicInfo != null ? basicInfo.highlight : "false");
        } else {
            // An unknown attribute is reported, and its name is included in the message.
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "result is not match any exist value: " + attr, holder);
            return null;
        }
    }
}
