/*
 * Multiplication through calcNumber; 2 times "3" gives "6.0", and text that isn't a number gives
 * null.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 乘法表达式
 */
public class WeAppMultipliedExpression extends AbstractArithmeticExpression {

	@Override
	public Object execute(Object left, Object right) {
		return calcNumber(left, right, WeAppExpressionType.multiplied);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.multiplied.getExpressionType();
	}

}
