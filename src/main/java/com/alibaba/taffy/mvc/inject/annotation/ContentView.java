/*
 * Class-level runtime annotation that names an activity's layout, by resource id in value or, when
 * value is not positive, by layout name in tag.
 */
package com.alibaba.taffy.mvc.inject.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ContentView {
    int value() default -1;

    String tag() default "";

    boolean required() default true;
}
