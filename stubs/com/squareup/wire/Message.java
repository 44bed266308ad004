/*
 * Stand-in for the base class of the forked Wire runtime (com.squareup.wire.Message) that the
 * inside SDK's PB classes are written against: the fork adds a copy constructor Message(Message)
 * and immutableCopyOf to the no-argument constructor of wire-runtime 1.5+, which no release on
 * Maven Central has together. Only the members the PB classes call.
 */
package com.squareup.wire;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Message {

    public enum Datatype {
        INT32, INT64, UINT32, UINT64, SINT32, SINT64, BOOL, ENUM, STRING, BYTES, MESSAGE,
        FIXED32, SFIXED32, FIXED64, SFIXED64, FLOAT, DOUBLE
    }

    public enum Label {
        REQUIRED, OPTIONAL, REPEATED, PACKED
    }

    /** cached hash; 0 means not computed yet */
    protected transient int hashCode = 0;

    protected Message() {
    }

    protected Message(Message message) {
    }

    protected static <T> List<T> copyOf(List<T> source) {
        return source == null ? null : new ArrayList<T>(source);
    }

    protected static <T> List<T> immutableCopyOf(List<T> source) {
        if (source == null) {
            return Collections.emptyList();
        }
        return Collections.unmodifiableList(new ArrayList<T>(source));
    }

    protected boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Field field : getClass().getDeclaredFields()) {
            if (field.getAnnotation(ProtoField.class) == null) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    sb.append(first ? "" : ", ").append(field.getName()).append('=').append(value);
                    first = false;
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return sb.append('}').toString();
    }
}
