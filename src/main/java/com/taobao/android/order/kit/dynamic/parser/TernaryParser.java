/*
 * Evaluates a three-part expression "condition,thenPath,elsePath" and returns the resolved value
 * of the chosen branch path. The condition is split by the operator that extractOp detects (AND,
 * OR, EQ or CONTAIN), and each operand is resolved against the current and original data. The
 * operands are then combined: isTrue maps a value to a boolean for AND, OR and plain conditions,
 * and isContainValue tests list membership for CONTAIN.
 */
package com.taobao.android.order.kit.dynamic.parser;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.order.kit.component.common.AbsHolder;
import com.taobao.android.order.kit.dynamic.utils.DynamicBizUtil;
import com.taobao.android.order.kit.dynamic.utils.ParserUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TernaryParser extends AbsDinamicDataParser {
    @Override
    public Object parser(String s, DinamicParams dinamicParams) {
        if (dinamicParams == null) {
            return null;
        }
        Object originalData = dinamicParams.getOriginalData();
        Object currentData = dinamicParams.getCurrentData();
        Object dinamicContext = dinamicParams.getDinamicContext();
        AbsHolder holder = DynamicBizUtil.getAbsHolder(dinamicContext);

        if (TextUtils.isEmpty(s)) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression is empty", holder);
            return null;
        }

        // Exactly three parts are required, so a comma inside the condition or either branch path
        // makes this fail.
        String[] temp = s.split(",");
        if (temp.length != 3) {
            ParserMonitor.commitParserFailedRun(PARSER_TAG, s, "expression length is not 3", holder);
            return null;
        }

        //which op
        Operator op = Operator.extractOp(temp[0]);
        // Detection is by case-sensitive substring, so a path like "ORDER" is also taken as
        // containing OR. extractOp never returns null, so the else branch is never taken. For
        // UNKNOWN, the condition is split on "unknown", which leaves a condition without that word
        // whole.
        String[] opValue;
        if (op != null) {
            opValue = temp[0].split(op.getName());
        } else {
            opValue = new String[]{temp[0]};
        }

        // The initial value matters only when no case assigns it. For EQ and CONTAIN, the first
        // operand has nothing to compare with, so a lone or null operand leaves the result false.
        boolean result = op == Operator.AND;

        Object viz = null;
        // viz holds the previous operand, so EQ and CONTAIN compare neighbours from left to right.
        loop:
        for (int i = 0; i < opValue.length; i++) {
            String express = opValue[i];
            Object variable = ParserUtils.variableDataParser(express.trim(), currentData, originalData);
            switch (op) {
                case OR:
                    // OR stops at the first truthy operand. AND below stops at the first falsy
                    // one.
                    result = isTrue(s, variable);
                    if (result) {
                        break loop;
                    }
                    break;
                case AND:
                    result = isTrue(s,variable);
                    if (!result) {
                        break loop;
                    }
                    break;
                case EQ:
                    // Compares by toString, ignoring case. "a EQ b EQ c" needs every adjacent pair
                    // equal. A null operand skips its comparison and keeps the earlier result.
                    if (viz != null && variable != null) {
                        result = viz.toString().equalsIgnoreCase(variable.toString());
                        if (!result) {
                            break loop;
                        }
                    }
                    break;
                case CONTAIN:
                    // The previous operand must be a List holding the next one. For example, "tags
                    // CONTAIN flag" with tags ["A","b"] and flag "B" gives true.
                    if (viz != null && variable != null) {
                        result = isContainValue(s, viz, variable);
                        if (!result) {
                            break loop;
                        }
                    }
                    break;
                case UNKNOWN:
                    result = isTrue(s, variable);
                    break;
            }
            viz = variable;
        }

        String expression;
        if (result) {
            expression = temp[1].trim();
        } else {
            expression = temp[2].trim();
        }

        // The chosen branch is itself resolved as a path.
        return ParserUtils.variableDataParser(expression, currentData, originalData);
    }

    /**
     * Matches when any element's string form equals the value's string form, ignoring case. A viz
     * that is not a List is never a match.
     */
    private boolean isContainValue(String expression, Object viz, Object variable) {
        if (variable != null && viz instanceof List) {
            for (Object obj : (List<Object>) viz) {
                if (obj.toString().equalsIgnoreCase(variable.toString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Strings true, yes and 1 (with or without double quotes) are true, and false, no and 0 are
     * false, ignoring case. Any other non-empty string is true. Maps, lists and org.json objects
     * or arrays are true when non-empty. Numbers, null and any other type are false.
     */
    private boolean isTrue(String expression, Object variable) {
        boolean result = true;
        if (variable instanceof String) {
            String string = (String) variable;
            if ("true".equalsIgnoreCase(string) ||
                    "\"true\"".equalsIgnoreCase(string) ||
                    "yes".equalsIgnoreCase(string) ||
                    "\"yes\"".equalsIgnoreCase(string) ||
                    "1".equalsIgnoreCase(string) ||
                    "\"1\"".equalsIgnoreCase(string)) {
                result = true;
            } else if ("false".equalsIgnoreCase(string) ||
                    "\"false\"".equalsIgnoreCase(string) ||
                    "no".equalsIgnoreCase(string) ||
                    "\"no\"".equalsIgnoreCase(string) ||
                    "0".equalsIgnoreCase(string) ||
                    "\"0\"".equalsIgnoreCase(string)) {
                result = false;
            } else {
                result = string.length() > 0 ? true : false;
            }
        } else if (variable instanceof Boolean) {
            result = ((Boolean) variable).booleanValue() ? true : false;
        } else if (variable instanceof Map) {
            result = ((Map) variable).size() > 0 ? true : false;
        } else if (variable instanceof List) {
            result = ((List) variable).size() > 0 ? true : false;
        } else if (variable instanceof JSONObject) {
            result = ((JSONObject) variable).length() > 0 ? true : false;
        } else if (variable instanceof JSONArray) {
            result = ((JSONArray) variable).length() > 0 ? true : false;
        } else {
            result = false;
        }
        return result;
    }

    public static final String PARSER_TAG = "ternary";

    public enum Operator {
        AND("AND"),
        OR("OR"),
        EQ("EQ"),
        CONTAIN("CONTAIN"),
        UNKNOWN("unknown");

        private String name;

        Operator(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Tries AND, OR, EQ, CONTAIN and UNKNOWN in declaration order and returns the first whose
         * name appears in the expression, so "a AND b OR c" is treated as AND. Empty input or no
         * match gives UNKNOWN.
         */
        public static Operator extractOp(String expression) {
            if (!TextUtils.isEmpty(expression)) {
                for(Operator op : Operator.values()) {
                    if (expression.contains(op.getName())) {
                        return op;
                    }
                }
            }
            return UNKNOWN;
        }
    }
}
