/*
 * Builds a list-valued result: each element node is executed in list order against the same
 * context, and the resulting Values are collected in that order and wrapped in one Value.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;

import java.util.ArrayList;
import java.util.List;

public class ArrayNode implements Node {

    /**
     * Never null when built through the public constructor; an empty list yields a Value holding
     * an empty list.
     */
    private List<Node> elements;

    private ArrayNode() {

    }

    public ArrayNode(List<Node> elements) throws IllegalArgumentException {
        if (elements == null) {
            throw new IllegalArgumentException("params elements can not be null");
        }
        this.elements = elements;
    }

    @Override
    public void updateType(int type) throws ExecuteException {
    }

    @Override
    public Value execute(Context context) throws ExecuteException {
        List<Value> result = new ArrayList<>(elements.size());
        for (Node n : elements) {
            Value v = n.execute(context);
            result.add(v);
        }
        return new Value(result);
    }
}
