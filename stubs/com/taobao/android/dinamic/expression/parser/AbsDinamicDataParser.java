/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.expression.parser;

import com.taobao.android.dinamic.model.DinamicParams;

import java.util.List;

/**
 * Evaluates one function of a template expression, e.g. @tmsize{...}.
 */
public abstract class AbsDinamicDataParser {

    /** Evaluates the function on its arguments; by default the first argument goes to parser. */
    public Object evalWithArgs(List data, DinamicParams dinamicParams) {
        String arg = data == null || data.isEmpty() || data.get(0) == null ? null : String.valueOf(data.get(0));
        return parser(arg, dinamicParams);
    }

    /** By default the expression is evaluated against the current data of the params. */
    public Object parser(String s, DinamicParams dinamicParams) {
        return parser(s, dinamicParams == null ? null : dinamicParams.getCurrentData());
    }

    public Object parser(String expression, Object data) {
        return null;
    }
}
