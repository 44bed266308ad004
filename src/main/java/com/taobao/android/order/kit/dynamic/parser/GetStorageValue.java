/*
 * Evaluates the expression against a synthetic cell JSON that wraps the storage component's data.
 * This lets templates read storage fields through the same cellType/cellData shape used for other
 * cells. A missing cell is reported, while a missing storage component returns null silently.
 */
package com.taobao.android.order.kit.dynamic.parser;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.order.cell.OrderCell;
import com.taobao.order.component.biz.StorageComponent;

import java.util.HashMap;

public class GetStorageValue extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "tmstorage";

    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        Object originNativeObj = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(originNativeObj);
        OrderCell cell = DynamicBizUtil.getOrderCell(originNativeObj);
        if (cell != null) {
            StorageComponent component = cell.getStorageComponent();
            if (component != null) {
                // The storage data is the only element of cellData, giving
                // {"cellType":"storage","cellData":[data]}.
                final JSONArray cellArray = new JSONArray();
                cellArray.add(component.getData());
                // The double-brace initializer creates an anonymous HashMap subclass holding the
                // two keys, which is then wrapped in the JSONObject.
                JSONObject storageJson = new JSONObject(new HashMap<String, Object>() {
                    {
                        put("cellType", "storage");
                        put("cellData", cellArray);
                    }
                });
                DinamicExpressionParser parser = new DinamicExpressionParser();
                return parser.parser(s, storageJson);
            }
        } else {
            // Only the missing-cell case is reported.
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "get native cell failed", holder);
        }
        return null;
    }
}
