package com.alibaba.taffy.bus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记事件订阅方法：public、只有一个参数，参数类型即订阅的事件类型
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * 订阅分组；订阅者在某分组暂停（setSubscriberStatus）时，该分组的方法收不到事件。
     * 默认分组随页面生命周期暂停/恢复，"global" 等其它分组一直接收。
     */
    String group() default "";
}
