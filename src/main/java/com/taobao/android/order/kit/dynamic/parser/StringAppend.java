/*
 * Concatenates a comma-separated list of items, each either a dynamic constant or a data path
 * evaluated against the original data. Parenthesised groups are evaluated first and folded into
 * one quoted item, so their inner commas do not split the outer list. Resolved commas are carried
 * through as a '&comma;' placeholder and restored only at the end.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringAppend extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmstrcat";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        Object originalData = dinamicParams.getOriginalData();
        Object dinamicContext = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }

        // The lazy match takes each "(...)" only up to its first closing parenthesis.
        Pattern r = Pattern.compile("\\((.*?)\\)");
        Matcher m = r.matcher(s);
        String Num = new String(s);
        DinamicExpressionParser expressionParser = new DinamicExpressionParser();
        while (m.find()) {
            String target = m.group(1);
            String[] temp = target.split(",");

            String beforParser = "";
            for (int i = 0; i < temp.length; i++) {
                String str = temp[i].trim();
                if (!ParserUtils.isDynamicConstant(str)) {
                    // TMDataParser first rewrites any key[field:value] selector into a numeric
                    // index, so the expression parser sees a plain path.
                    str = TMData.TMDataParser(str, originalData);
                    Object variable = expressionParser.parser(str, originalData);
                    // Inside a group, one unresolved path blanks the whole group, not just that
                    // item.
                    if (variable == null) {
                        beforParser = "";
                        break;
                    } else {
                        // Commas inside resolved values become the placeholder so the outer split
                        // below cannot cut the value apart.
                        beforParser += variable.toString().replaceAll(",", "'&comma;'");
                    }
                } else {
                    String result = ParserUtils.getRealConstant(str);
                    beforParser += result;
                }
            }
            // The group text is replaced by its result in quotes, so the second pass treats it as
            // a constant. For example, if b resolves to "x,y", "(b),'c'" becomes a quoted item
            // holding the placeholder, followed by 'c'.
            Num = Num.replace("(" + m.group(1) + ")", "'" + beforParser + "'");
        }
        String afterParser = "";
        String[] temp = Num.split(",");
        for (int i = 0; i < temp.length; i++) {
            String str = temp[i].trim();
            if (!ParserUtils.isDynamicConstant(str)) {
                str = TMData.TMDataParser(str, originalData);
                Object variable = expressionParser.parser(str, originalData);
                // Outside groups, an unresolved path contributes nothing and the other items are
                // still appended.
                if (variable != null) {
                    afterParser += variable.toString();
                }
            } else {
                String result = ParserUtils.getRealConstant(str);
                // Placeholders are restored only on constant items, which is where the group
                // results end up.
                afterParser += result.replaceAll("'&comma;'", ",");
            }
        }
        return afterParser;
    }
}
