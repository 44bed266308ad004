/*
 * Registers views and data parsers with the Dinamic library, and checks or completes dimension
 * strings that may carry an "ap" or "np" suffix. Both register methods swallow any Throwable and
 * report the outcome only through their boolean result. They also return false for an empty
 * identifier or a null argument.
 */
package com.taobao.android.purchase.core.utils;

import android.text.TextUtils;

import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;
import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;

public class DinamicUtils {

    public static final String DIMEN_SUFFIX_AP = "ap";
    public static final String DIMEN_SUFFIX_NP = "np";

    public static boolean registerView(String identifier, DinamicViewAdvancedConstructor constructor) {
        boolean result = false;

        if (!TextUtils.isEmpty(identifier) && constructor != null) {
            try {
                Dinamic.registerView(identifier, constructor);
                result = true;
            } catch (Throwable throwable) {

            }
        }

        return result;
    }

    public static boolean registerParser(String identifier, AbsDinamicDataParser parser) {
        boolean result = false;

        if (!TextUtils.isEmpty(identifier) && parser != null) {
            try {
                Dinamic.registerParser(identifier, parser);
                result = true;
            } catch (Throwable throwable) {

            }
        }

        return result;
    }

    public static boolean isDimension(String value) {
        boolean result = false;

        if (!TextUtils.isEmpty(value)) {
            try {
                // Every occurrence of the suffix is removed before parsing, and "ap" is tested
                // first. So "12ap" gives 12 and true, while "12apnp" leaves "12np", fails to parse
                // and gives false.
                if (value.contains(DIMEN_SUFFIX_AP)) {
                    Float.parseFloat(value.replace(DIMEN_SUFFIX_AP, ""));
                    result = true;
                } else if (value.contains(DIMEN_SUFFIX_NP)) {
                    Float.parseFloat(value.replace(DIMEN_SUFFIX_NP, ""));
                    result = true;
                } else {
                    Float.parseFloat(value);
                    result = true;
                }
            } catch (Throwable throwable) {

            }
        }

        return result;
    }

    public static String addSuffixNpWhenNeeded(String value) {
        // A plain value gets "np", so "12" becomes "12np". Text that already contains either
        // suffix is returned as given, and so is empty or null text.
        if (!TextUtils.isEmpty(value) && !value.contains(DIMEN_SUFFIX_AP) && !value.contains(DIMEN_SUFFIX_NP)) {
            value = value + DIMEN_SUFFIX_NP;
        }

        return value;
    }
}
