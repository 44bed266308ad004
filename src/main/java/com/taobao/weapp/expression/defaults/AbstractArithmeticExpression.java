/*
 * Gives the arithmetic operators one shared routine that turns both operands into doubles and
 * returns the result as a string, with null meaning the input could not be used.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpression;
import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 抽象算术表达式
 * 
 * 
 */
public abstract class AbstractArithmeticExpression implements WeAppExpression {

	/**
	 * 为基础表达式提供计算功能
	 * 
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @param type
	 *            运算类型
	 * @return 返回String类型的运算结果
	 */
	protected String calcNumber(Object left, Object right,
			WeAppExpressionType type) {
		String res = null;
		// Only Number or String operands get past this check; anything else, or null, yields null.
		if (left != null && (left instanceof Number || left instanceof String)
				&& right != null
				&& (right instanceof Number || right instanceof String)
				&& type != null) {
			Number leftvar = null;
			Number rightvar = null;
			try {
				if (left instanceof Number) {
					leftvar = (Number) left;
				} else if (left instanceof String) {
					// A String that Double.parseDouble rejects, such as "abc", makes the whole
					// call return null.
					leftvar = Double.parseDouble(left + "");
				}
				if (right instanceof Number) {
					rightvar = (Number) right;
				} else if (right instanceof String) {
					rightvar = Double.parseDouble(right + "");
				}
				if (rightvar == null || leftvar == null) {
					return res;
				}
			} catch (Exception e) {
				return res;
			}
			Object temp = null;
			switch (type) {
				case plus:
					// Every case works in double, so plus with 1 and "2" yields "3.0".
					temp = leftvar.doubleValue() + rightvar.doubleValue();
					break;
				case minus:
					temp = leftvar.doubleValue() - rightvar.doubleValue();
					break;
				case multiplied:
					temp = leftvar.doubleValue() * rightvar.doubleValue();
					break;
				case divided:
					// Division by zero does not throw: 1 / 0 gives "Infinity" and 0 / 0 gives
					// "NaN".
					temp = leftvar.doubleValue() / rightvar.doubleValue();
					break;
				case append:
					// With 1 and 2 this gives "1.02.0"; comparison types fall to default and give
					// null.
					temp = "" + leftvar.doubleValue() + rightvar.doubleValue();
					
				default:
					break;
			}
			if (temp != null) {
				res = temp + "";
			}
		}
		return res;
	}

}
