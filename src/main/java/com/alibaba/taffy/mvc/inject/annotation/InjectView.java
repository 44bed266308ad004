/*
 * Runtime annotation that binds a field to a view, found by id in value when positive and
 * otherwise by matching tag.
 */
package com.alibaba.taffy.mvc.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface InjectView {
    int value() default -1;

    String tag() default "";

    boolean required() default true;
}
