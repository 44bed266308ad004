/*
 * Numeric greater-than through compareNumber; operands that don't parse as numbers give false, so
 * "b" > "a" is false.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 大于表达式
 */
public class WeAppGreaterExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return compareNumber(left, right, WeAppExpressionType.greater);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.greater.getExpressionType();
	}

}
