/*
 * Numeric less-or-equal through compareNumber; 2 <= "2.0" is true because both become the double
 * 2.0.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 小于等于表达式
 */
public class WeAppLessOrEqualExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return compareNumber(left, right, WeAppExpressionType.less_or_equal);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.less_or_equal.getExpressionType();
	}

}
