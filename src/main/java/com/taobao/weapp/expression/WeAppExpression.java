package com.taobao.weapp.expression;

/**
 * An expression of a page description: it computes a result from a left and a right value.
 */
public interface WeAppExpression {

    Object execute(Object left, Object right);

    /** The type string that the expression answers to (see WeAppExpressionType). */
    String getType();
}
