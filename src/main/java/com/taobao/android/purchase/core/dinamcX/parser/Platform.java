/*
 * Expression parser tagged "platform" that reports whether its first argument names Android,
 * compared without regard to case. Any later arguments are ignored.
 */
package com.taobao.android.purchase.core.dinamcX.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import java.util.List;

public class Platform extends AbsDinamicDataParser {

    public static final String PARSER_TAG = "platform";

    @Override
    public Object evalWithArgs(List data, DinamicParams dinamicParams) {
        // Without an argument the result is null; otherwise whether the argument names Android
        Boolean currentPlatformTag = null;
        if (data != null && data.size() > 0) {
            // String.valueOf turns a null element into the text "null", so a null first argument
            // gives false rather than null. For example, "android" or "ANDROID" give true and
            // "iOS" gives false.
            String currentPlatform = String.valueOf(data.get(0));
            if (TextUtils.isEmpty(currentPlatform)) {
                currentPlatformTag = false;
            } else {
                if ("Android".equalsIgnoreCase(currentPlatform)) {
                    currentPlatformTag = true;
                } else {
                    currentPlatformTag = false;
                }
            }
        }
        return currentPlatformTag;
    }
}
