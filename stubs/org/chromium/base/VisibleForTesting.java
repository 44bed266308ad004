/*
 * Stand-in for the browser engine's build annotation that marks a member visible for its tests;
 * here it only marks it.
 */
package org.chromium.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ElementType.TYPE, ElementType.METHOD, ElementType.FIELD, ElementType.CONSTRUCTOR})
public @interface VisibleForTesting {
}
