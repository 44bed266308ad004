/*
 * Builds a left-to-right two-colour GradientDrawable from a four-part expression: startExpr,
 * startDefault, endExpr, endDefault. Each colour comes from evaluating its expression against the
 * original data. If the evaluation gives null, or parses to 0, the colour falls back to the
 * dynamic constant in the following part, and 0 is the last fallback.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;
import com.taobao.android.order.kit.utils.Tools;

public class DradientColor extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "dradient";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        final Object paramsObj = dinamicParams.getOriginalData();
        Object originNativeObj = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(originNativeObj);
        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }
        String[] realExpression = s.split(",");
        // The expression must have exactly four comma-separated parts; any other count is reported
        // and yields null.
        if (realExpression.length != 4) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 4", holder);
            return null;
        }
        DinamicExpressionParser parser = new DinamicExpressionParser();
        int startColor = 0;
        // Only the original data is consulted here, not the current data.
        Object lValue = parser.parser(realExpression[0], paramsObj);
        if (lValue != null) {
            startColor = Tools.parseColor(lValue.toString(), 0);
            // A result of 0, the fallback passed to parseColor, sends the lookup to the constant
            // in the second part.
            if (startColor == 0) {
                startColor = Tools.parseColor(ParserUtils.getDynamicConstant(realExpression[1]), 0);
            }
        } else {
            startColor = Tools.parseColor(ParserUtils.getDynamicConstant(realExpression[1]), 0);
        }
        int endColor = 0;
        // The end colour follows the same rules, using the third part and falling back to the
        // fourth.
        Object rValue = parser.parser(realExpression[2], paramsObj);
        if (rValue != null) {
            endColor = Tools.parseColor(rValue.toString(), 0);
            if (endColor == 0) {
                endColor = Tools.parseColor(ParserUtils.getDynamicConstant(realExpression[3]), 0);
            }
        } else {
            endColor = Tools.parseColor(ParserUtils.getDynamicConstant(realExpression[3]), 0);
        }
        // A colour left at 0 is the transparent colour int, so if both fallbacks fail the gradient
        // draws nothing visible.
        return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {startColor, endColor});

    }

}
