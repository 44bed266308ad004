/*
 * Stand-in for the maker's DinamicX extensions (com.taobao.android.dinamicx): the view and data
 * parser that templates of the app use for images and icon fonts.
 */
package com.taobao.android.dinamicx.parser;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamicx.AliDinamicX;

/** @localImage{name}: the id of the app's drawable of that name, 0 when there is none. */
public class LocalImageParser extends AbsDinamicDataParser {

    @Override
    public Object parser(String name, DinamicParams dinamicParams) {
        Context context = dinamicParams != null && dinamicParams.getDinamicContext() instanceof Context
                ? (Context) dinamicParams.getDinamicContext() : AliDinamicX.getApplicationContext();
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        return context.getResources().getIdentifier(name.trim(), "drawable", context.getPackageName());
    }
}
