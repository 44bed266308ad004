/*
 * Equality through isEqual, so 1 equals "1.0", and null equals "".
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 相等表达式
 * 
 */
public class WeAppEqualExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return isEqual(left, right);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.equal.getExpressionType();
	}

}
