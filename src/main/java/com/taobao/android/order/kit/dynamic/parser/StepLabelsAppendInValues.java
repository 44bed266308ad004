/*
 * Resolves the expression to a JSON array of entries with "name" and "value" fields and joins them
 * into one multi-line text, one entry per line. Entries with a name render as "name: value";
 * entries without one render as the bare value.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

public class StepLabelsAppendInValues extends AbsDinamicDataParser {
    public static final String PARSER_TAG = "tmStepLabelsAppendInValues";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        // Stays null when dinamicParams is null. An empty expression is reported to ParserMonitor
        // and also yields null.
        String result  = null;
        if (dinamicParams != null) {
            Object originalData = dinamicParams.getOriginalData();
            Object currentData = dinamicParams.getCurrentData();
            Object dinamicContext = dinamicParams.getDinamicContext();

            AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

            if (TextUtils.isEmpty(s)) {
                ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            } else {

                DinamicExpressionParser expressionParser = new DinamicExpressionParser();
                Object expressionObject = ParserUtils.variableDataParser(s, currentData, originalData);
                StringBuilder stringBuilder = new StringBuilder("");

                // Anything other than a JSONArray, including an unresolved path, leaves the
                // builder empty, so the result is "" rather than null.
                if (expressionObject != null && expressionObject instanceof JSONArray) {
                    JSONArray array = (JSONArray) expressionObject;
                    for (int i = 0; i < array.size(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        // An entry with an empty or missing value is dropped whole, even if it has
                        // a name.
                        if (jsonObject != null && !TextUtils.isEmpty(jsonObject.getString("value"))) {
                            if(!TextUtils.isEmpty(jsonObject.getString("name"))) {
                                stringBuilder.append(jsonObject.getString("name"));
                                stringBuilder.append(": ");
                            }
                            stringBuilder.append(jsonObject.getString("value"));
                            stringBuilder.append("\n");
                        }
                    }
                }
                // trim removes the trailing newline. For example,
                // [{name:"A",value:"1"},{value:"2"}] builds "A: 1\n2\n" and returns "A: 1\n2".
                result = stringBuilder.toString().trim();
            }
        }
        return result;
    }
}
