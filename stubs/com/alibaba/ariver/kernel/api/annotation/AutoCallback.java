// Stand-in for the mini app engine's annotation (com.alibaba.ariver.kernel.api.annotation.AutoCallback): the action's
// returned BridgeResponse is sent to the caller as its answer.
package com.alibaba.ariver.kernel.api.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AutoCallback {
}
