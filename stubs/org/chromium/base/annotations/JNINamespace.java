/*
 * Stand-in for the browser engine's build annotation JNINamespace (org.chromium.base.annotations): the
 * engine's JNI generator and shrinker read it; here it only marks the code.
 */
package org.chromium.base.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface JNINamespace {
    String value();
}
