/*
 * Addition through calcNumber, so 1 plus "2" gives "3.0"; it never joins text.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 加法表达式
 */
public class WeAppPlusExpression extends AbstractArithmeticExpression {

	@Override
	public Object execute(Object left, Object right) {
		return calcNumber(left, right, WeAppExpressionType.plus);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.plus.getExpressionType();
	}

}
