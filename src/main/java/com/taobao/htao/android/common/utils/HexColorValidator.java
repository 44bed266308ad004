package com.taobao.htao.android.common.utils;

import java.util.regex.Pattern;

/**
 * Checks a colour text before Color.parseColor: "#RRGGBB" or "#AARRGGBB".
 */
public class HexColorValidator {
    private static final Pattern HEX_COLOR = Pattern.compile("^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$");

    public static boolean validate(String color) {
        return color != null && HEX_COLOR.matcher(color).matches();
    }
}
