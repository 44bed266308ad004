package com.taobao.android.engine.expression.operator;

/**
 * A binary operator by its code: 1 +, 2 -, 3 *, 4 /, 5 %, 6 and, 7 or, 8 ==, 9 !=, 10 &gt;, 11 &gt;=,
 * 12 &lt;, 13 &lt;=, 14 instanceof; 0 is none.
 */
public class BinaryOperator {

    private final int operatorType;

    public BinaryOperator(int operatorType) {
        this.operatorType = operatorType;
    }

    public int getOperatorType() {
        return operatorType;
    }
}
