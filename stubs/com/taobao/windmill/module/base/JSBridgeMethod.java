/*
 * Stand-in for the Windmill engine's marker of bridge methods that pages may call
 * (com.taobao.windmill.module.base.JSBridgeMethod).
 */
package com.taobao.windmill.module.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSBridgeMethod {
    /** whether the engine calls the method on the UI thread */
    boolean uiThread() default false;
}
