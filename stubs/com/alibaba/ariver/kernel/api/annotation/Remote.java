// Stand-in for the mini app engine's annotation (com.alibaba.ariver.kernel.api.annotation.Remote): marks an extension
// point that may run in another process; here all run in this one.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface Remote {
}
