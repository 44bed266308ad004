/*
 * Source-only marker annotation for methods; the compiler discards it, so it cannot be read at
 * runtime.
 */
package com.alibaba.mobileim.xplugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD})
public @interface OpenIMApi {
}
