/*
 * Negates isEqual, so any pair that isEqual rejects, including 1 against "a", counts as not equal.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 不等于表达式
 */
public class WeAppNotEqualExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return !isEqual(left, right);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.not_equal.getExpressionType();
	}

}
