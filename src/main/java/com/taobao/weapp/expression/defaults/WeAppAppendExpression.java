/*
 * Joins the text of both operands and skips null ones, so null with null gives "" and "ab" with 1
 * gives "ab1".
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 字符串合并
 * 
 */
public class WeAppAppendExpression extends AbstractStringExpression {

	@Override
	public Object execute(Object left, Object right) {
		String result = "";
		if (left != null) {
			result += left;
		}
		if (right != null) {
			result += right;
		}

		return result;
	}

	@Override
	public String getType() {
		return WeAppExpressionType.append.getExpressionType();
	}

}
