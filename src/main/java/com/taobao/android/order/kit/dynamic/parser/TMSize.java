/*
 * Produces a size string from an expression of the form "path,fallback". An integer value at path
 * gets the "np" suffix. Otherwise the fallback constant is returned, or "14np" when the fallback
 * is not a constant.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

public class TMSize extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmsize";
    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        Object originalData = dinamicParams.getOriginalData();
        Object currentData = dinamicParams.getCurrentData();
        Object dinamicContext = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }

        String[] temp = s.split(",");
        if (temp.length != 2) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 2",holder);
            return null;
        }

        // May be null, in which case toString throws inside the try, and the catch routes it to
        // the fallback.
        Object variable = ParserUtils.variableDataParser(temp[0], currentData, originalData);
        boolean isLong = true;
        try {
            // Only whole numbers in long range pass. "12.5" and "12np" both count as not numeric.
            Long.parseLong(variable.toString());
        } catch(Throwable e) {
            isLong = false;
        }
        if (isLong) {
            if (!variable.toString().endsWith("np") && !variable.toString().endsWith("ap")) {
                // For example, "12" becomes "12np".
                return variable.toString() + "np";
            }
            return variable.toString();
        } else {
            if (!ParserUtils.isDynamicConstant(temp[1])) {
                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression (" + temp[1] + ") is not a constant value", holder);
                // A fixed default used when neither the value nor the fallback can be used; the
                // failure is still reported.
                return "14np";
            } else {
                return ParserUtils.getDynamicConstant(temp[1]);
            }
        }
    }
}
