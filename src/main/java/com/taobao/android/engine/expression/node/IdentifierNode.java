/*
 * Resolves a name to the fact the context holds for it; with no context it yields an empty Value
 * instead.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;
import com.taobao.android.engine.helper.TextHelper;

public class IdentifierNode implements Node {

    private String name;

    private IdentifierNode() {

    }

    public IdentifierNode(String name) throws IllegalArgumentException {
        if (TextHelper.isEmpty(name)) {
            throw new IllegalArgumentException("param name can not be null");
        }

        this.name = name;
    }

    /**
     * Left empty, so a type passed here has no effect and the context's Value is returned
     * directly.
     */
    @Override
    public void updateType(int type) throws ExecuteException {
    }

    @Override
    public Value execute(Context context) throws ExecuteException {
        if (context == null) {
            return new Value(null);
        } else {
            return context.getFact(this.name);
        }
    }

    public String getName() {
        return name;
    }
}
