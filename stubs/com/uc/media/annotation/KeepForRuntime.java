/*
 * Stand-in for the browser engine's build annotation (com.uc.media.annotation.KeepForRuntime),
 * which its shrinker reads to keep a member that is called by reflection; here it only marks it.
 */
package com.uc.media.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.TYPE, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface KeepForRuntime {
}
