/*
 * Evaluates one dynamic binding expression. A quoted value is returned as a plain constant.
 * "subdata(...)" is resolved against subData, and "platform('...')" yields true only for Android.
 * Anything else goes through TMData.TMDataParser and then DinamicExpressionParser against data.
 * The constant helpers trim the text and strip its outer quote characters.
 */
package com.taobao.android.order.kit.dynamic.utils;

import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;
import com.taobao.android.order.kit.dynamic.parser.TMData;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParserUtils {

    /**
     * Quoted escape token that stands for a comma constant.
     */
    public static final String COMMA = "'&comma;'";

    /**
     * Returns the constant without its quotes. "'&comma;'" gives "," and "'abc'" gives "abc".
     */
    public static String getRealConstant(String dynamicFormat) {
        if (COMMA.equals(dynamicFormat)) {
           dynamicFormat = "\',\'";
        }

        dynamicFormat = getDynamicConstant(dynamicFormat);
        return dynamicFormat;
    }

    /**
     * Example: "  'abc' " is a constant once trimmed. "abc" and null are not.
     */
    public static boolean isDynamicConstant(String dynamicFormat) {
        if (dynamicFormat != null) {
            dynamicFormat = dynamicFormat.trim();
            if (dynamicFormat.startsWith("\'") && dynamicFormat.endsWith("\'")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Trims, then drops the first and last characters without checking what they are. Example: "
     * 'abc' " gives "abc". Null is returned as null.
     */
    public static String getDynamicConstant(String dynamicFormat) {
        if (dynamicFormat != null) {
            dynamicFormat = dynamicFormat.trim();
            dynamicFormat = dynamicFormat.substring(1, dynamicFormat.length() -1 );
        }
        return dynamicFormat;
    }

    public static Object variableDataParser(String dynamicFormat, Object subData, Object data)
    {
        if (dynamicFormat == null) {
            return null;
        }

        // Trimming first lets leading spaces still match the "subdata" and "platform" prefixes.
        dynamicFormat = dynamicFormat.trim();
        DinamicExpressionParser dataParser = new DinamicExpressionParser();
        if (isDynamicConstant(dynamicFormat)) {
            // 原生约定的常量
            return getRealConstant(dynamicFormat);
        } else if (dynamicFormat.startsWith("subdata")) {
            // The non-greedy group stops at the first ")". For example, "subdata(item.title)"
            // gives "item.title", which is resolved with subData. If nothing matches, the whole
            // text is parsed against subData as it is.
            String pattern = "subdata\\s*\\((.*?)\\)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(dynamicFormat);
            if (m.find()) {
                String expValue = m.group(1).trim();
                dynamicFormat = TMData.TMDataParser(expValue, subData);
            }
            return dataParser.parser(dynamicFormat, subData);
        } else if (dynamicFormat.startsWith("platform")) {
            // The platform name is compared case-insensitively. "platform('android')" gives true,
            // while "platform('iOS')" or text that does not match the pattern gives false.
            Boolean isRightPlatform = false;
            String pattern = "platform\\s*\\(\\s*'(.*?)'\\s*\\)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(dynamicFormat);
            if (m.find()) {
                if ("Android".equalsIgnoreCase(m.group(1).trim())) {
                    isRightPlatform = true;
                }
            }
            return isRightPlatform;
        } else {
            // Everything that is neither a constant, subdata nor platform is resolved against the
            // full data rather than subData.
            dynamicFormat = TMData.TMDataParser(dynamicFormat, data);
            return dataParser.parser(dynamicFormat, data);
        }
    }
}
