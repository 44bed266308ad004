/*
 * Runtime-retained scope annotation for types and methods, itself carrying the ScopeAnnotation
 * meta-annotation.
 */
package com.alibaba.taffy.mvc.inject.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@ScopeAnnotation
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Singleton {
}
