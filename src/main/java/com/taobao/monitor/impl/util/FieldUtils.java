/*
 * Reflection helpers to read or overwrite a field on a target, forcing access so private fields
 * work.
 */
package com.taobao.monitor.impl.util;

import java.lang.reflect.Field;

public class FieldUtils {

    public static <T> T getObjectFromField(Object target, Field field) throws IllegalAccessException {
        field.setAccessible(true);
        return (T) field.get(target);
    }

    /**
     * Writes only when old and new differ by reference, and returns whether a write happened.
     */
    public static boolean setFieldToObject(Object target, Field field, Object oldObject, Object newObject) throws IllegalAccessException {
        if (oldObject == newObject) {
            return false;
        } else {
            field.setAccessible(true);
            field.set(target, newObject);
            return true;
        }
    }
}
