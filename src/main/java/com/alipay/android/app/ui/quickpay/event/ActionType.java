/*
 * Classifies an action string case-insensitively by the name before its first parenthesis, as
 * Back, Submit or Other, and keeps the original string.
 */
package com.alipay.android.app.ui.quickpay.event;

/**
 * 元素事件绑定的动作，如 submit(a,b)、back
 */
public class ActionType {

    /**
     * 动作的种类，由动作名（括号之前的部分）决定
     */
    public enum Type {
        Back, Submit, Other
    }

    public final Type type;

    private final String mAction;

    public ActionType(String action) {
        mAction = action;
        // A null action is treated as empty and becomes Other; surrounding whitespace is trimmed
        // before matching.
        String name = action == null ? "" : action.trim();
        int index = name.indexOf('(');
        if (index >= 0) {
            // For example, " Submit(a,b) " trims to Submit(a,b), is cut to Submit, and yields
            // Type.Submit.
            name = name.substring(0, index);
        }
        if ("back".equalsIgnoreCase(name)) {
            type = Type.Back;
        } else if ("submit".equalsIgnoreCase(name)) {
            type = Type.Submit;
        } else {
            type = Type.Other;
        }
    }

    public static ActionType getActionType(String action) {
        return new ActionType(action);
    }

    public String getAction() {
        return mAction;
    }

    /**
     * 提交动作要先校验输入
     */
    public boolean isValidate() {
        return type == Type.Submit;
    }
}
