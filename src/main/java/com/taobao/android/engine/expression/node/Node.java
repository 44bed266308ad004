/*
 * Contract for expression tree nodes: execute computes a Value from a context, and updateType sets
 * a result type code.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;

public interface Node {

    Value execute(Context context) throws ExecuteException;

    void updateType(int type) throws ExecuteException;
}
