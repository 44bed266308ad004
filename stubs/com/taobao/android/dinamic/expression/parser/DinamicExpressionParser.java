/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.expression.parser;

import java.util.List;
import java.util.Map;

/**
 * Reads a data path out of template data: keys separated by '.', list elements by [index], e.g.
 * "item.skus[0].price". A step that does not exist gives null.
 */
public class DinamicExpressionParser extends AbsDinamicDataParser {

    @Override
    public Object parser(String expression, Object data) {
        if (expression == null) {
            return null;
        }
        String path = expression.trim();
        if (path.length() == 0) {
            return data;
        }
        Object current = data;
        for (String segment : path.split("\\.")) {
            int bracket = segment.indexOf('[');
            String key = bracket < 0 ? segment : segment.substring(0, bracket);
            if (key.length() > 0) {
                current = step(current, key.trim());
            }
            while (current != null && bracket >= 0) {
                int end = segment.indexOf(']', bracket);
                if (end < 0) {
                    return null;
                }
                current = step(current, segment.substring(bracket + 1, end).trim());
                bracket = segment.indexOf('[', end);
            }
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    private static Object step(Object current, String key) {
        if (current instanceof Map) {
            return ((Map) current).get(key);
        }
        if (current instanceof List) {
            try {
                int index = Integer.parseInt(key);
                List list = (List) current;
                return index >= 0 && index < list.size() ? list.get(index) : null;
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }
}
