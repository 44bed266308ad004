/*
 * Division through calcNumber, returning the quotient as a double string, such as "2.5" for 5 and
 * 2, or null.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 除法表达式
 */
public class WeAppDividedExpression extends AbstractArithmeticExpression {

	@Override
	public Object execute(Object left, Object right) {
		return calcNumber(left, right, WeAppExpressionType.divided);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.divided.getExpressionType();
	}

}
