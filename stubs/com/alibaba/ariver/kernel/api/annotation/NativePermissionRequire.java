// Stand-in for the mini app engine's annotation (com.alibaba.ariver.kernel.api.annotation.NativePermissionRequire):
// the Android permissions that an action needs; the container stand-in asks for none.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NativePermissionRequire {
    String[] value();
}
