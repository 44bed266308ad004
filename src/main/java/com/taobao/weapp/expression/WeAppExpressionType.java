/*
 * Lists the built-in operators and pairs each implementation class with the symbol that callers
 * pass as the type string. The manager hands values() to the inherited lookup. The
 * WeAppRegisterType methods expose the constant name, the symbol used for matching, and the class.
 */
package com.taobao.weapp.expression;

import com.taobao.weapp.expression.defaults.WeAppAndExpression;
import com.taobao.weapp.expression.defaults.WeAppAppendExpression;
import com.taobao.weapp.expression.defaults.WeAppDividedExpression;
import com.taobao.weapp.expression.defaults.WeAppEqualExpression;
import com.taobao.weapp.expression.defaults.WeAppGreaterExpression;
import com.taobao.weapp.expression.defaults.WeAppGreaterOrEqualExpression;
import com.taobao.weapp.expression.defaults.WeAppLessExpression;
import com.taobao.weapp.expression.defaults.WeAppLessOrEqualExpression;
import com.taobao.weapp.expression.defaults.WeAppMinusExpression;
import com.taobao.weapp.expression.defaults.WeAppMultipliedExpression;
import com.taobao.weapp.expression.defaults.WeAppNotEqualExpression;
import com.taobao.weapp.expression.defaults.WeAppOrExpression;
import com.taobao.weapp.expression.defaults.WeAppPlusExpression;
import com.taobao.weapp.register.WeAppRegisterType;

/**
 * <pre>
 * weapp支持的表达式类型
 * 支持的表达式
 * and &&
 * or ||
 * ==
 * !=
 * >
 * >=
 * <
 * <=
 * + 
 * - 
 * *
 * /
 * append
 * </pre>
 * 
 * 
 */
public enum WeAppExpressionType implements WeAppRegisterType<Class<? extends WeAppExpression>>{

	/**
	 * Comparison and logic types, whose implementations return a Boolean.
	 */
	and(WeAppAndExpression.class, "&&"), 
	or(WeAppOrExpression.class, "||"), 
	equal(WeAppEqualExpression.class, "=="), 
	not_equal(WeAppNotEqualExpression.class, "!="), 
	greater(WeAppGreaterExpression.class, ">"), 
	greater_or_equal(WeAppGreaterOrEqualExpression.class, ">="), 
	less(WeAppLessExpression.class, "<"), 
	less_or_equal(WeAppLessOrEqualExpression.class, "<="), 
	
	/**
	 * Arithmetic types, which return a String computed in double, or null when an operand cannot
	 * be used.
	 */
	plus(WeAppPlusExpression.class, "+"), 
	minus(WeAppMinusExpression.class, "-"), 
	multiplied(WeAppMultipliedExpression.class, "*"), 
	divided(WeAppDividedExpression.class, "/"), 
	
	append(WeAppAppendExpression.class, "append");

	private Class<? extends WeAppExpression> mExpressionClazz;

	/**
	 * 表达式标志
	 */
	private String mType;

	private WeAppExpressionType(Class<? extends WeAppExpression> clazz,
			String type) {
		mExpressionClazz = clazz;
		mType = type;
	}

	public Class<? extends WeAppExpression> getEventClass() {
		return mExpressionClazz;
	}

	@Override
	public String getName() {
		// Returns the constant name, such as not_equal, not the symbol != that getExpressionType
		// returns.
		return name();
	}

	/**
	 * 返回表达式标志
	 * 
	 * @return 表达式标志
	 */
	public String getExpressionType() {
		return mType;
	}

	@Override
	public boolean isEqualTo(String expressionType) {
		// Matching uses the symbol: not_equal.isEqualTo("!=") is true, isEqualTo("not_equal") is
		// false, and null is false because no constant has a null symbol.
		return expressionType == null ? expressionType == getExpressionType() :getExpressionType().equals(expressionType);
	}

	@Override
	public Class<? extends WeAppExpression> getType() {
		// Returns the same class as getEventClass, exposed through the WeAppRegisterType
		// interface.
		return getEventClass();
	}
}
