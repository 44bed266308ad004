package com.taobao.android.engine.context;

import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;

import java.util.List;

/**
 * A function an expression may call by name without a caller; it gets the evaluated arguments.
 */
public interface ContextMethod {
    Value invoke(List<Value> arguments, Context context) throws ExecuteException;
}
