package com.alibaba.mobileim.aop;

/**
 * 切面定制的标记接口，开发者的定制类实现它并由Pointcut注册。
 */
public interface Advice {
}
