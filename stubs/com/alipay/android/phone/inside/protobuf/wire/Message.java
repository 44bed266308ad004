/*
 * Stand-in for the inside SDK's relocated copy of its forked Wire runtime
 * (com.alipay.android.phone.inside.protobuf.wire.Message), like stubs/com/squareup/wire/Message:
 * the copy constructor Message(Message), the no-argument one, copyOf/immutableCopyOf. Only the
 * members the PB classes call.
 */
package com.alipay.android.phone.inside.protobuf.wire;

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
