/*
 * Runtime annotation that marks a field for resource injection, by id in value or, when value is
 * negative, by fully qualified resource name.
 */
package com.alibaba.taffy.mvc.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface InjectResource {
    int value() default -1;

    String name() default "";

    boolean required() default true;
}
