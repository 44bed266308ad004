/*
 * Subtraction through calcNumber, so 5 minus "2" gives "3.0", and operands that can't be used give
 * null.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 减法表达式
 */
public class WeAppMinusExpression extends AbstractArithmeticExpression {

	@Override
	public Object execute(Object left, Object right) {
		return calcNumber(left, right, WeAppExpressionType.minus);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.minus.getExpressionType();
	}

}
