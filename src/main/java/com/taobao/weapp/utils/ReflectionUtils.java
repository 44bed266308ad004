/*
 * Reads and writes object fields by name through reflection. getFieldValueByName tries a public
 * getter built from the name and, if that throws, reads the field directly through
 * getFieldValueByName2. setValue finds the field with getDeclaredField, converts the value to
 * match a Float, Double, Integer or Boolean field, and writes it through setProperty. Failures are
 * caught inside these methods and show up as null results or an unchanged field.
 */
package com.taobao.weapp.utils;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;

public class ReflectionUtils {
    public static void setProperty(Object bean, Field field, Object value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
        if (bean != null && field != null) {
            try {
                // setAccessible allows private fields to be written. Any failure, such as a value
                // of the wrong type, goes to LogUtils.print and is not rethrown.
                field.setAccessible(true);
                field.set(bean, value);
            } catch (Exception e) {
                LogUtils.print("ReflectionUtils setProperty failed e:" + e.getMessage());
            }
        }
    }

    @SuppressLint({"DefaultLocale"})
    public static Object getFieldValueByName(String fieldName, Object o) {
        Object value = null;
        if (!(o == null || fieldName == null)) {
            try {
                // Upper-cases the first letter to build the getter name, so "price" gives
                // getPrice(). An endIndex of -1 makes StringUtils.substring take the rest of the
                // string, so "x" gives getX().
                Method method = o.getClass().getMethod("get" + StringUtils.substring(fieldName, 0, 1).toUpperCase() + StringUtils.substring(fieldName, 1, -1), new Class[0]);
                value = method.invoke(o, new Object[0]);
            } catch (Exception e) {
                value = getFieldValueByName2(fieldName, o);
            }
        }
        return value;
    }

    public static void setValue(Object obj, String fieldName, Object value) {
        if (obj != null && !TextUtils.isEmpty(fieldName)) {
            try {
                // If no field matches, field is null, the type checks below throw, and the catch
                // means nothing is set.
                Field field = getDeclaredField(obj, fieldName);
                // Convert numeric and string values to the field's type
                if (value instanceof BigDecimal || value instanceof Number || value instanceof String) {
                    if (field.getType() == Float.class || field.getType() == Float.TYPE) {
                        value = Float.valueOf(Float.parseFloat(value.toString()));
                    } else if (field.getType() == Double.class || field.getType() == Double.TYPE) {
                        value = Double.valueOf(Double.parseDouble(value.toString()));
                    } else if (field.getType() == Integer.class || field.getType() == Integer.TYPE) {
                        // Integers are parsed through double, so "3.9" or 3.9 becomes 3 (truncated
                        // toward zero).
                        value = Integer.valueOf((int) Double.parseDouble(value.toString()));
                    } else if (field.getType() == Boolean.class || field.getType() == Boolean.TYPE) {
                        value = Boolean.valueOf(value.toString());
                    }
                }
                // Runs for any non-null value, including types the block above skipped. A Boolean
                // field becomes true only when toString() equals "true", ignoring case.
                if ((field.getType() == Boolean.TYPE || field.getType() == Boolean.class) && value != null) {
                    value = Boolean.valueOf(value.toString());
                }
                setProperty(obj, field, value);
            } catch (Exception e) {
            }
        }
    }

    public static Object getFieldValueByName2(String fieldName, Object o) {
        Object value = null;
        if (!(o == null || fieldName == null)) {
            Field f = getDeclaredField(o, fieldName);
            if (f != null) {
                f.setAccessible(true);
                if (f.getName().equals(fieldName)) {
                    try {
                        value = f.get(o);
                    } catch (IllegalArgumentException e) {
                        value = null;
                    } catch (IllegalAccessException e2) {
                        value = null;
                    }
                }
            }
        }
        return value;
    }

    public static Field getDeclaredField(Object object, String fieldName) {
        // Walks from the object's class up through its superclasses and stops before Object, so
        // inherited private fields are found. An absent name throws inside the loop, which moves
        // the search to the superclass.
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
