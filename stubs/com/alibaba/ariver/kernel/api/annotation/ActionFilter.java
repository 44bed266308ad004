// Stand-in for the mini app engine's kernel annotation (com.alibaba.ariver.kernel.api.annotation.ActionFilter): marks a bridge
// extension's method as a JS API action.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ActionFilter {
    String value() default "";
}
