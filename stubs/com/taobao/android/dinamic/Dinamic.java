/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): its entry, which
 * keeps the application context and files view constructors and data parsers in DRegisterCenter.
 * The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic;

import android.content.Context;

import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;

public class Dinamic {

    private static Context sContext;
    private static boolean sDebug;

    public static void init(Context context, boolean isDebug) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sDebug = isDebug;
    }

    /** Throws DinamicException for a null name or constructor, as the SDK does. */
    public static void registerView(String viewName, DinamicViewAdvancedConstructor constructor) {
        DRegisterCenter.shareCenter().registerViewConstructor(viewName, constructor);
    }

    public static void registerParser(String prefix, AbsDinamicDataParser parser) {
        DRegisterCenter.shareCenter().registerDataParser(prefix, parser);
    }
}
