// Stand-in for the Weex SDK's marker (com.taobao.weex.base.CalledByNative) of methods that the
// native render engine calls; kept in class files so that shrinkers leave them.
package com.taobao.weex.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface CalledByNative {
}
