/*
 * A runtime-retained method annotation that names the gateway operationType. RpcInvoker reads it
 * and rejects any method that lacks it.
 */
package com.ali.user.mobile.rpc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * rpc接口方法对应的网关operationType
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperationType {
    String value();
}
