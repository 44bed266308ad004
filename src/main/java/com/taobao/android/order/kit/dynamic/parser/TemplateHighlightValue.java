/*
 * Picks one of two constants depending on whether an order template is highlighted, from an
 * expression "bizTagPath,templateCodePath,highlightConst,normalConst". The starting flag comes
 * from the BasicInfo that OrderEngine finds for the resolved biz tag and template code. The cell's
 * order-operation component can then override it through its extra style entry keyed by template
 * code. Any malformed input is reported to ParserMonitor and yields null.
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

public class TemplateHighlightValue extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmtemplatehighlight";
    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        Object result = null;
        Object originalData = dinamicParams.getOriginalData();
        Object currentData = dinamicParams.getCurrentData();
        Object dinamicContext = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return result;
        }

        String[] temp = s.split(",");
        // Exactly four parts are required, so a comma inside any part makes this fail.
        if (temp.length != 4) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 4", holder);
            return result;
        }

        boolean highlight = false;
        Object bizTagObj = ParserUtils.variableDataParser(temp[0], currentData, originalData);
        Object templateCodeObj = ParserUtils.variableDataParser(temp[1], currentData, originalData);
        // Unresolved paths give null, which is passed on to findValidBasicInfo unchanged.
        String bizTag = bizTagObj != null ? bizTagObj.toString() : null;
        String templateCode = templateCodeObj != null ? templateCodeObj.toString() : null;

        // When no BasicInfo is found, highlighting stays false unless the cell overrides it.
        BasicInfo basicInfo = OrderEngine.getInstance().findValidBasicInfo(bizTag, templateCode);
        if (basicInfo != null) {
            highlight = basicInfo.highlight;
        }

        // The override applies only when the context is a Map whose "cell" entry is an OrderCell.
        if (dinamicContext != null && (dinamicContext instanceof Map) && ((Map) dinamicContext).get("cell") instanceof OrderCell) {

            OrderCell cell = (OrderCell) ((Map) dinamicContext).get("cell");
            // The ORDEROP component is tried first. SUB_ORDER_OP is used when ORDEROP is missing
            // or is not an OrderOpComponent.
            Component opComponent = cell.getComponent(ComponentType.BIZ, ComponentTag.ORDEROP);
            if (opComponent == null || !(opComponent instanceof OrderOpComponent)) {
                opComponent = cell.getComponent(ComponentType.BIZ, ComponentTag.SUB_ORDER_OP);
            }
            if (opComponent != null && opComponent instanceof OrderOpComponent) {
                JSONObject extraStyle = ((OrderOpComponent) opComponent).getExtraStyle();
                // A present key overrides the engine flag both ways: "highlight" sets it true and
                // any other value sets it false. For example, an engine flag of true with
                // extraStyle {"T1":"normal"} and template code "T1" gives false.
                if (extraStyle != null && extraStyle.containsKey(templateCode)) {
                    highlight = "highlight".equals(extraStyle.getString(templateCode));
                }
            }
        }

        if (highlight) {
            // A non-constant chosen branch is reported and the result stays null.
            if (!ParserUtils.isDynamicConstant(temp[2])) {
                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression (" + temp[2] + ") is not constant", holder);
            } else {
                result = ParserUtils.getRealConstant(temp[2]);
            }
        } else {
            if (!ParserUtils.isDynamicConstant(temp[3])) {
                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression (" + temp[3] + ") is not constant", holder);
            } else {
                result = ParserUtils.getRealConstant(temp[3]);
            }
        }
        return result;
    }
}
