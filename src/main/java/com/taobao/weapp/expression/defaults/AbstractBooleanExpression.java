/*
 * Supplies the shared tests for the comparison operators. One is a loose equality that treats
 * null-like values as equal and compares numbers by value. The other is a numeric ordering that
 * turns String or Number operands into doubles.
 */
package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpression;
import com.taobao.weapp.expression.WeAppExpressionType;

/**
 * 布尔表达式抽象类
 * 
 * 
 */
public abstract class AbstractBooleanExpression implements WeAppExpression {

	/**
	 * 判断左值和右值是否相等
	 * 
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @return true-相等，false-不相等
	 */
	protected boolean isEqual(Object left, Object right) {
		// Both sides being null, "" or the text "null" counts as equal, so equal(null, "null") is
		// true.
		boolean result = isEqualNull(left, right);
		if (!result) {
			if (left != null && right != null) {
				String leftStr = left.toString();
				String rightStr = right.toString();
				if (leftStr.equals(rightStr)) {
					return true;
				} else {
					result = false;
					try {
						// Differing text is compared as numbers only when one side is a Number: 1
						// and "1.0" print differently but both parse to 1.0 and match, while the
						// two strings "1" and "1.0" stay unequal.
						if (left instanceof Number || right instanceof Number) {
							double leftNum = Double.parseDouble(leftStr);
							double rightNum = Double.parseDouble(rightStr);
							if (leftNum == rightNum) {
								return true;
							}
						}
					} catch (NumberFormatException e) {
						return result;
					}
				}
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * 判断两个值大小
	 * 
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @param type
	 *            比较方式（如：大于等于，小于等于）
	 * @return true-比较成功，false-比较失败
	 */
	protected boolean compareNumber(Object left, Object right,
			WeAppExpressionType type) {
		boolean res = false;
		// Returns false for null operands and for any that are neither Number nor String, so
		// greater and less can both be false for the same pair.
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
					// Text that does not parse makes every comparison false, including not_equal.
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
			res = false;
			switch (type) {
				case greater:
					res = (leftvar.doubleValue() > rightvar.doubleValue());
					break;
				case greater_or_equal:
					res = (leftvar.doubleValue() >= rightvar.doubleValue());
					break;
				case less:
					res = (leftvar.doubleValue() < rightvar.doubleValue());
					break;
				case less_or_equal:
					res = (leftvar.doubleValue() <= rightvar.doubleValue());
					break;
				case equal:
					res = (leftvar.doubleValue() == rightvar.doubleValue());
					break;
				case not_equal:
					res = (leftvar.doubleValue() != rightvar.doubleValue());
					break;

				default:
					break;
			}
		}
		return res;
	}

	/**
	 * 判断两个对象是否都为空
	 * 
	 * @param left
	 *            左值
	 * @param right
	 *            右值
	 * @return true-两个对象都为空，false-不都为空
	 */
	protected boolean isEqualNull(Object left, Object right) {
		// Short-circuit evaluation means toString is only called on non-null operands.
		return (left == null || "".equals(left) || "null".equals(left
				.toString()))
				&& (right == null || "".equals(right) || "null".equals(right
						.toString()));
	}
}
