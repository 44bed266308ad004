/*
 * Numeric less-than through compareNumber; a null operand or one that doesn't parse gives false
 * rather than an error.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 小于表达式
 */
public class WeAppLessExpression extends AbstractBooleanExpression {

	@Override
	public Object execute(Object left, Object right) {
		return compareNumber(left, right, WeAppExpressionType.less);
	}

	@Override
	public String getType() {
		return WeAppExpressionType.less.getExpressionType();
	}

}
