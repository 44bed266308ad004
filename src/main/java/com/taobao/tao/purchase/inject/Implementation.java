package com.taobao.tao.purchase.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** A provider class: its name for Lazy lookups by name, where it is injected and whether one instance is shared. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Implementation {

    String value() default "";

    Class<?>[] target() default {};

    InjectType injectType() default InjectType.INSTANCE;

    boolean singleton() default false;
}
