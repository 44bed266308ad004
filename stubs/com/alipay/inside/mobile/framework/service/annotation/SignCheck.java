/*
 * Stand-in for the inside SDK's RPC annotation (mobile.framework.service.annotation.SignCheck):
 * the request is signed.
 */
package com.alipay.inside.mobile.framework.service.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignCheck {
}
