// Stand-in for the remote .so SDK's marker (com.taobao.android.remoteso.annotation.MarkRemoteSo):
// names the native library of a class that the SDK would fetch on demand; here it only marks it.
package com.taobao.android.remoteso.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface MarkRemoteSo {
    String armV7() default "";
}
