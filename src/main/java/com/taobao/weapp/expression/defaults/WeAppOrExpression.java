/*
 * Logical OR that accepts only Boolean operands; true paired with a non-Boolean operand still
 * yields false.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 或表达式
 */
public class WeAppOrExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		if (left != null && left instanceof Boolean && right != null
				&& right instanceof Boolean) {
			return (Boolean) left || (Boolean) right;
		}
		return false;
	}

	@Override
	public String getType() {
		return WeAppExpressionType.or.getExpressionType();
	}

}
