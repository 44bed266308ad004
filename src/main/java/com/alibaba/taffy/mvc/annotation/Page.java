package com.alibaba.taffy.mvc.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 页面注解，定义一个页面
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Page {

    /**
     * 页面命名
     */
    String name();


    /**
     * 是否为根页面
     */
    boolean isRoot() default false;

    /**
     * 是否需要登录
     */
    boolean requireLogin() default false;

    /**
     * 停靠标签
     */
    int dockIndex() default -1;

    /**
     * 跟踪ID
     */
    String trackId() default "";

    /**
     * 保留字，请不要设置
     */
    String reserve() default "";
}
