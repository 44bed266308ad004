/*
 * Stand-in for the Weex SDK's component property annotation
 * (com.taobao.weex.ui.component.WXComponentProp): marks the setter a page's attribute of that name
 * is handed to.
 */
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String name();
}
