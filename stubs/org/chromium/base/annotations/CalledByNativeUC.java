/*
 * Stand-in for the browser engine's build annotation CalledByNativeUC (org.chromium.base.annotations): the
 * engine's JNI generator and shrinker read it; here it only marks the code.
 */
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNativeUC {
    String value() default "";
}
