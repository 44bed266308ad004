/*
 * Holds a concurrent registry from operator type string to expression class, and evaluates
 * expressions with it. Evaluation gets an instance from WeAppExpressionFactory, which calls
 * getExpression here on a cache miss, so the registry and that instance cache are the two pieces
 * of shared state. Register, unregister and clearAllCustom change the registry; the last two also
 * drop cached instances, so a later lookup builds a fresh one from the current class.
 */
package com.taobao.weapp.expression;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.weapp.component.WeAppComponent;
import com.taobao.weapp.data.dataobject.WeAppExpressionDO;
import com.taobao.weapp.register.WeAppRegisterManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * weapp表达式管理类
 * 
 * 
 */
public class WeAppExpressionManager extends WeAppRegisterManager {

	private static Map<String, Class<? extends WeAppExpression>> mExpressionClass = new ConcurrentHashMap<String, Class<? extends WeAppExpression>>();

	/**
	 * 注册自定义的表达式。
	 * 
	 * @param type
	 *            表达式类型。（如：=,!=,+,- 等）
	 * @param expression
	 *            表达式类。同类型，会进行覆盖注册
	 * @return true-注册成功，false-注册失败
	 */
	public static boolean register(String type,
			Class<? extends WeAppExpression> expression) {
		// Rejects a null or empty type and a null class before delegating; the "expression" label
		// goes to the inherited register.
		if (type != null && !TextUtils.isEmpty(type) && expression != null) {
			return register("expression", mExpressionClass, type, expression,
					null);
		}

		return false;
	}

	/**
	 * 执行二元表达式，表达式结果必须是boolean类型。
	 * 类型为空且左右值都为null时返回true
	 * 
	 * @param type
	 *            表达式类型。（如：=,!=,+,- 等）
	 * @param left
	 *            表达式左值。（如：2 == 1,这里是2）
	 * @param right
	 *            表达式右值。（如：2 == 1,这里是1）
	 * @return 表达式运算的结果
	 */
	public static boolean executorBooleanExpression(String type, Object left,
			Object right) {
		boolean result = false;
		// An empty type with both operands null counts as true; an empty type with any operand set
		// falls through to a lookup that returns null, giving false.
		if (TextUtils.isEmpty(type) && left == null && right == null) {
			return true;
		}

		WeAppExpression execute = WeAppExpressionFactory.getExpression(type);
		if (execute != null) {
			Object expressionResult = execute.execute(left, right);
			// Unknown types and non-Boolean results, such as the "3.0" string an arithmetic type
			// returns, give false.
			if (expressionResult != null
					&& expressionResult instanceof Boolean) {
				result = (Boolean) expressionResult;
			}
		}

		return result;
	}

	/**
	 * 通过表达式对象，执行表达式并且取出其中的变量模型，执行并且返回所有的执行结果
	 * 
	 * @param expressionDO
	 *            表达式对象
	 * @param cv
	 *            组件对象
	 * @return 表达式执行结果
	 */
	public static Object executeExpression(WeAppExpressionDO expressionDO,
			WeAppComponent cv) {
		Object result = null;
		// A null expressionDO, or a type with no class, gives null, and then no sub-expression is
		// evaluated.
		if (expressionDO != null) {
			WeAppExpression execute = WeAppExpressionFactory
					.getExpression(expressionDO.type);
			if (execute != null) {
				Object left = expressionDO.left;
				Object right = expressionDO.right;
				// Each sub-expression result replaces its literal operand when that
				// sub-expression is present; otherwise the literal is used.
				if (expressionDO.leftExpression != null) {
					left = executeExpression(expressionDO.leftExpression, cv);
				}
				if (expressionDO.rightExpression != null) {
					right = executeExpression(expressionDO.rightExpression, cv);
				}

				// Each non-null operand, literal or sub-expression result, is turned into a string
				// and passed to getObjectFromDataPool of the component's data manager, so cv must
				// be non-null whenever an operand is.
				if (left != null) {
					left = cv.getDataManager().getObjectFromDataPool(
							left.toString());
				}
				if (right != null) {
					right = cv.getDataManager().getObjectFromDataPool(
							right.toString());
				}

				result = execute.execute(left, right);
			}
		}
		return result;
	}

	/**
	 * 将要执行的表达的数据模型对象转换后重新执行
	 * 
	 * @param expressionParam
	 *            表达式参数集合
	 * @param cv
	 *            组件对象
	 * @return 表达式执行结果
	 */
	public static Object executeExpression(Map<String, Object> expressionParam,
			WeAppComponent cv) {
		Object result = null;
		if (expressionParam != null && cv != null) {
			// Serializes the map to JSON and parses it back with fastjson, which binds the map's
			// keys onto WeAppExpressionDO fields.
			WeAppExpressionDO expressionDO = JSON.parseObject(
					JSON.toJSONString(expressionParam),
					WeAppExpressionDO.class);
			result = executeExpression(expressionDO, cv);
		}
		return result;
	}

	/**
	 * 取消注册表达式
	 * 
	 * @param type
	 *            表达式type
	 * @return true-取消成功；false-取消失败
	 */
	public static boolean unregister(String type) {
		boolean result = false;
		// Returns true for any non-empty type, even one never registered; dropping the cached
		// instance makes a later lookup resolve the class again.
		if (mExpressionClass != null && !TextUtils.isEmpty(type)) {
			mExpressionClass.remove(type);
			WeAppExpressionFactory.remove(type);
			result = true;
		}

		return result;
	}

	/**
	 * 获取表达式类
	 * 
	 * @param type
	 *            表达式类型
	 * @return 表达式类
	 */
	public static Class<? extends WeAppExpression> getExpression(String type) {
		// Passes the built-in enum values along with the custom registry to the inherited lookup.
		return get(mExpressionClass, type, WeAppExpressionType.values());
	}

	/**
	 * 清除所有自定义表达式
	 */
	public static void clearAllCustom() {
		clearAllCustom(mExpressionClass);
		WeAppExpressionFactory.clearAllCustom();
	}

}
