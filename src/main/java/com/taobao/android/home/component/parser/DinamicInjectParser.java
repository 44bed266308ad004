/*
 * Replaces the exact expression "time" with SDKUtils' corrected current time in milliseconds as a
 * decimal string; every other expression, null included, is returned unchanged.
 */
package com.taobao.android.home.component.parser;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;

import mtopsdk.mtop.global.SDKUtils;

public class DinamicInjectParser extends AbsDinamicDataParser {
    @Override
    public Object parser(String expression, Object data) {

        if("time".equals(expression)){
            long currentTime = SDKUtils.getCorrectionTimeMillis();
            expression = String.valueOf(currentTime);
        }
        return expression;
    }
}
