/*
 * Logical AND that accepts only Boolean operands; anything else, including the string "true",
 * yields false.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 且表达式
 */
public class WeAppAndExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		if (left != null && left instanceof Boolean && right != null
				&& right instanceof Boolean) {
			return (Boolean) left && (Boolean) right;
		}
		return false;
	}

	@Override
	public String getType() {
		return WeAppExpressionType.and.getExpressionType();
	}

}
