/*
 * Numeric greater-or-equal through compareNumber; "10" >= "9" is true because strings are parsed
 * as doubles, not compared as text.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 大于等于表达式
 */
public class WeAppGreaterOrEqualExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return compareNumber(left, right, WeAppExpressionType.greater_or_equal);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.greater_or_equal.getExpressionType();
	}

}
