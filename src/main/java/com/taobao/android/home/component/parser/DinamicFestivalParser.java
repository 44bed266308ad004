/*
 * Turns a colon-separated expression, module:key or module:key:default, into text from
 * FestivalMgr, falling back to the default segment when no festival text exists.
 */
package com.taobao.android.home.component.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.festival.FestivalMgr;

/**
 * 用于datapaser解析节日化
 */
public class DinamicFestivalParser extends AbsDinamicDataParser {
    /**
     * 分隔符
     */
    private final String DELIMITER = ":";

    @Override
    public Object parser(String expression, Object onwerData) {
        if (TextUtils.isEmpty(expression)) {
            return onwerData;
        } else {
            // Example: "home:title:Hi" gives module "home", key "title" and default "Hi", and
            // returns festival text when it is non-empty, else "Hi"; "home:title" then returns
            // null, and a single segment such as "home" skips lookup and returns null. Java split
            // drops trailing empty segments, so "home:title:" counts as two, and segments past the
            // third are ignored.
            String[] params = expression.split(DELIMITER);
            if (params.length >= 2) {
                String module = params[0];
                String key = params[1];
                String defaultValue = null;
                if (params.length > 2) {
                    defaultValue = params[2];
                }
                String temp = FestivalMgr.getInstance().getText(module, key);
                if (!TextUtils.isEmpty(temp)) {
                    defaultValue = temp;
                }
                return defaultValue;
            }
        }
        return null;
    }
}
