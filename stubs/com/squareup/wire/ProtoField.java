/*
 * Stand-in for the forked Wire runtime's field annotation (com.squareup.wire.ProtoField): the tag,
 * type and label of a PB field.
 */
package com.squareup.wire;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoField {
    int tag();

    Message.Datatype type() default Message.Datatype.MESSAGE;

    Message.Label label() default Message.Label.OPTIONAL;

    boolean deprecated() default false;
}
