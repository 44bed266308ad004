/*
 * Expression parser tagged "gradient" that passes its whole argument list, treated as strings, to
 * ColorUtils and returns the gradient drawable built from it.
 */
package com.taobao.android.purchase.core.dinamcX.parser;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.purchase.core.utils.ColorUtils;

import java.util.List;

public class GradientColor extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "gradient";

    @Override
    public Object evalWithArgs(List data, DinamicParams dinamicParams) {
        return ColorUtils.getGradientDrawable((List<String>) data);
    }
}
