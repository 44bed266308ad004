/*
 * Runtime annotation for fields, parameters and methods; the field injector looks fragments up by
 * value when it is positive, otherwise by tag, and enforces required.
 */
package com.alibaba.taffy.mvc.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.PARAMETER, ElementType.METHOD})
public @interface InjectFragment {
    boolean required() default true;
    int value() default -1;
    String tag() default "";
}
