/*
 * Picks a color string from an expression of the form "path,fallback". If the value at path parses
 * as a nonzero color, it is returned with a leading '#'. Otherwise the fallback constant is used,
 * or Integer 0 if the fallback is not a constant. The static TMColorParser does all the work, so
 * other code can call it without an instance.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;
import com.taobao.android.order.kit.utils.Tools;

public class TMColor extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmcolor";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        return TMColorParser(s, dinamicParams);
    }

    public static Object TMColorParser(String s, DinamicParams dinamicParams) {
        Object result = null;
        if (dinamicParams == null) {
            return null;
        }
        Object originalData = dinamicParams.getOriginalData();
        Object currentData = dinamicParams.getCurrentData();
        Object dinamicContext = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return result;
        }

        // Exactly two parts are required, so a comma inside either part makes the expression fail.
        String[] temp = s.split(",");
        if (temp.length != 2) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 2",holder);
            return result;
        }

        Object variable = ParserUtils.variableDataParser(temp[0], currentData, originalData);
        if (variable != null) {
            // 0 is the failure default, so a value that parses to 0 is indistinguishable from an
            // unparsable one and falls back too.
            int color = Tools.parseColor(variable.toString(), 0);
            if (color == 0) {
                if (!ParserUtils.isDynamicConstant(temp[1])) {
                    ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression (" + temp[1] + ") is not a constant value", holder);
                    // When the fallback is not a constant, the result is the Integer 0, not a
                    // String.
                    result = 0;
                } else {
                    result = ParserUtils.getDynamicConstant(temp[1]);
                }
            } else {
                result = variable.toString();
                // For example, "FF0000" becomes "#FF0000", while "#FF0000" is returned unchanged.
                if (!result.toString().startsWith("#")) {
                    result = "#" + result;
                }
            }
        } else {
            // An unresolved path takes the same fallback route as an unparsable color.
            if (!ParserUtils.isDynamicConstant(temp[1])) {
                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression (" + temp[1] + ") is not a constant value", holder);
                result = 0;
            } else {
                result = ParserUtils.getDynamicConstant(temp[1]);
            }
        }
        return result;
    }
}
