/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.dinamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a constructor's setter with the template attributes it applies to the view. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DinamicAttr {
    String[] attrSet();
}
