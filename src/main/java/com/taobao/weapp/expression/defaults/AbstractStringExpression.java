package com.taobao.weapp.expression.defaults;

import com.taobao.weapp.expression.WeAppExpression;

/**
 * 字符串表达式抽象类
 */
public abstract class AbstractStringExpression implements WeAppExpression {
}
