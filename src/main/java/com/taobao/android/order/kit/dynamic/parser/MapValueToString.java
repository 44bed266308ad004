/*
 * Joins the values of a JSON object with a separator, from an expression of the form
 * "mapExpr,separator". The map is evaluated against the original data and parsed from its string
 * form into a JSONObject. Each value is appended followed by the separator, and the final
 * separator is removed. An empty expression, or one without exactly two parts, is reported and
 * yields null; a null map or empty result also yields null.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

import java.util.Iterator;
import java.util.Set;

public class MapValueToString extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "mapvaluetostring";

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
        String realExpData = s;
        // a quoted comma separator must not be split as an argument delimiter
        if (s.contains("','")) {
            // The quoted comma becomes the placeholder '&comma;' so that the split below gives two
            // parts; for example, "data.tags,','" splits into "data.tags" and "'&comma;'".
            realExpData = realExpData.replace("','","'&comma;'");
        }
        String[] realExpression = realExpData.split(",");
        if (realExpression.length != 2) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, realExpData, "expression length is not 2", holder);
            return null;
        }
        DinamicExpressionParser parser = new DinamicExpressionParser();
        // The map is evaluated against the original data only.
        Object oMap = parser.parser(realExpression[0], paramsObj);
        if(oMap != null) {
            // The evaluated value is read through its string form, so it must be the text of a
            // JSON object.
            JSONObject jMap = JSONObject.parseObject(oMap.toString());
            if(jMap != null) {
                // Values are joined in the key-set order of the parsed JSONObject.
                Set<String> keys = jMap.keySet();
                if (keys != null) {
                    Iterator<String> stArray = keys.iterator();
                    StringBuffer tmpStr = new StringBuffer();
                    while (stArray.hasNext()) {
                        String key = stArray.next();
                        // Entries with an empty key are skipped.
                        if (!TextUtils.isEmpty(key) && jMap.containsKey(key)) {
                            tmpStr.append(jMap.getString(key)).append(ParserUtils.getRealConstant(realExpression[1]));
                        }
                    }
                    // The separator is appended after every value, and the trailing separator is
                    // removed. For example, {"a":"x","b":"y"} with "," gives "x,y," and then
                    // "x,y".
                    if (tmpStr.length() > 0) {
                        int sepLen = String.valueOf(ParserUtils.getRealConstant(realExpression[1])).length();
                        return tmpStr.delete(tmpStr.length() - sepLen, tmpStr.length()).toString();
                    }
                }
            }
        }
        // Null is returned when the map is missing or when no entry was appended.
        return null;
    }

}
