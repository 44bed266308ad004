/*
 * Evaluates a two-operand expression: the left node is executed against the context, then the
 * right node, and the operator's type code picks which Value method combines them. The combined
 * Value then receives the node's target type, which can be set at construction or later through
 * updateType. A null context returns an empty Value at once and never executes either operand.
 */
package com.taobao.android.engine.expression.node;

import com.taobao.android.engine.context.Context;
import com.taobao.android.engine.expression.ExecuteException;
import com.taobao.android.engine.expression.Value;
import com.taobao.android.engine.expression.operator.BinaryOperator;

public class BinaryNode implements Node {

    private Node left;
    private BinaryOperator operator;
    private Node right;

    /**
     * Type code applied to the result of every evaluation that has a context; it is 0 when the
     * constructor gets no type.
     */
    private int targetType;

    private BinaryNode() {

    }

    /**
     * Only the first vararg is used as the target type and any extra values are ignored; an empty
     * or missing array leaves it at 0.
     */
    public BinaryNode(Node left, BinaryOperator operator, Node right, int ...valueType) throws IllegalArgumentException {
        if (left == null || operator == null || right == null) {
            throw new IllegalArgumentException("params left and operator and right both can not be null");
        }

        int targetType = 0;
        if (valueType != null && valueType.length > 0) {
            targetType = valueType[0];
        }

        this.left = left;
        this.operator = operator;
        this.right = right;
        this.targetType = targetType;
    }

    @Override
    public void updateType(int type) throws ExecuteException {
        this.targetType = type;
    }

    @Override
    public Value execute(Context context) throws ExecuteException {
        Value resultValue;

        if (context == null) {
            resultValue = new Value(null);
        } else {
            // 类型 19 表示空值
            Value leftValue = this.left.execute(context);
            // Left is executed before right, so a failing left operand throws before the right
            // side runs. A null Value and a Value of type 19 both count as an empty operand.
            if (leftValue == null || leftValue.getType() == 19) {
                throw new ExecuteException(this.left.toString() + "return null");
            }
            Value rightValue = this.right.execute(context);
            if (rightValue == null || rightValue.getType() == 19) {
                throw new ExecuteException(this.right.toString() + "return null");
            }
            // Codes 1 to 14 map to arithmetic, logical, comparison and kind-of operations on the
            // left Value, with the right Value as argument; for example, code 4 computes
            // leftValue.division(rightValue). Code 0 and any unknown code give an empty Value
            // instead of an error.
            switch (this.operator.getOperatorType()) {
                case 0:
                    resultValue = new Value(null);
                    break;
                case 1:
                    resultValue = leftValue.add(rightValue);
                    break;
                case 2:
                    resultValue = leftValue.minus(rightValue);
                    break;
                case 3:
                    resultValue = leftValue.multiply(rightValue);
                    break;
                case 4:
                    resultValue = leftValue.division(rightValue);
                    break;
                case 5:
                    resultValue = leftValue.mod(rightValue);
                    break;
                case 6:
                    resultValue = leftValue.and(rightValue);
                    break;
                case 7:
                    resultValue = leftValue.or(rightValue);
                    break;
                case 8:
                    resultValue = leftValue.isEqualTo(rightValue);
                    break;
                case 9:
                    resultValue = leftValue.isNotEqualTo(rightValue);
                    break;
                case 10:
                    resultValue = leftValue.greaterThan(rightValue);
                    break;
                case 11:
                    resultValue = leftValue.greaterThanOrEqual(rightValue);
                    break;
                case 12:
                    resultValue = leftValue.lessThan(rightValue);
                    break;
                case 13:
                    resultValue = leftValue.lessThanOrEqual(rightValue);
                    break;
                case 14:
                    resultValue = leftValue.isKindOfClass(rightValue);
                    break;
                default:
                    resultValue = new Value(null);
                    break;
            }
            // The operation runs on the operands' own types, and only its result receives the
            // target type.
            resultValue.updateType(this.targetType);
        }
        return resultValue;
    }

    public Node getLeft() {
        return left;
    }
    public BinaryOperator getOperator() {
        return operator;
    }
    public Node getRight() {
        return right;
    }
}
