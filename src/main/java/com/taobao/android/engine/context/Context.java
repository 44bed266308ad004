package com.taobao.android.engine.context;

import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;

import java.util.HashMap;
import java.util.Map;

/**
 * What an expression is evaluated against: named facts and the functions it may call.
 */
public class Context {

    private final Map<String, Value> facts = new HashMap<>();
    private final Map<String, ContextMethod> methods = new HashMap<>();

    public Context(Map<String, Value> facts, Map<String, ContextMethod> methods) {
        if (facts != null) {
            this.facts.putAll(facts);
        }
        if (methods != null) {
            this.methods.putAll(methods);
        }
    }

    /** the fact's value, or null when there is no such fact */
    public Value getFact(String name) {
        return facts.get(name);
    }

    public ContextMethod getMethod(String name) throws ExecuteException {
        ContextMethod method = methods.get(name);
        if (method == null) {
            throw new ExecuteException("no method " + name);
        }
        return method;
    }
}
