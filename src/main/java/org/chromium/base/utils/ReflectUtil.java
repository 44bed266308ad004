/*
 * Reads fields and calls methods by name through Java reflection, turning lookup or access
 * failures into null or a per-type default instead of an exception. Class names resolve through
 * getClass, which uses the static sClassLoader, or the plain Class.forName default when that is
 * null. getMethod2 and getField2 search a class and then its superclasses and make the found
 * member accessible. getValue and call build on those lookups and fall back to getDefaultValue.
 * initialize must run on Android Q or later and stores the native loader-reset result that
 * initSuccessed later reports.
 */
package org.chromium.base.utils;

import android.app.Activity;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.chromium.base.BuildInfo;

public class ReflectUtil {

    /**
     * Loader for name lookups in getClass(String); when null, Class.forName(name) resolves through
     * the loader that defined ReflectUtil.
     */
    private static ClassLoader sClassLoader;
    /**
     * Result of the last initialize call; false until initialize returns true.
     */
    private static boolean sInitSuccessed;

    /**
     * Reads a static field of the named class; an unknown class or field gives
     * getDefaultValue(type), for example 0 for int.class but null for Integer.class.
     */
    public static <T> T getValue(Class<T> type, String className, String fieldName) {
      return getValue(type, getClass(className), fieldName, null);
    }


    /**
     * Reads the static field fieldName of clazz, superclasses included; def is returned when the
     * field is missing or unreadable.
     */
    public static <T> T getValue(Class<T> type, Class<?> clazz, String fieldName, T defValue) {
        return getValue(type, null, getField(clazz, fieldName), defValue);
    }

    /**
     * Returns an object of type <T> from the given <var>object</var>' <var>field</var>.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Class<T> type, Object object, Field field, T def) {
        // A null field, or a read that throws below, falls through to the default handling after
        // the try.
        if (field != null) {
            Class<?> fieldType = field.getType();
            // object is null for static fields; an instance field read with a null object throws,
            // and the catch turns that into the default.
            try {
                // Each primitive field type is read with its typed getter and boxed, so an int
                // field comes back as an Integer; wrapper and reference types go through
                // field.get.
                if (boolean.class == fieldType) {
                    return (T) (Boolean) field.getBoolean(object);
                } else if (char.class == fieldType) {
                    return (T) (Character) field.getChar(object);
                } else if (byte.class == fieldType) {
                    return (T) (Byte) field.getByte(object);
                } else if (short.class == fieldType) {
                    return (T) (Short) field.getShort(object);
                } else if (int.class == fieldType) {
                    return (T) (Integer) field.getInt(object);
                } else if (long.class == fieldType) {
                    return (T) (Long) field.getLong(object);
                } else if (float.class == fieldType) {
                    return (T) (Float) field.getFloat(object);
                } else if (double.class == fieldType) {
                    return (T) (Double) field.getDouble(object);
                } else {
                    return (T) field.get(object);
                }
            } catch (Exception e) { /* ignore */
            }
        }
        // Only a null def defers to getDefaultValue, so a missing boolean field read with def null
        // gives false.
        if (def == null) {
            return getDefaultValue(type);
        } else {
            return def;
        }
    }


    /**
     * Same lookup as getMethod2, but any Throwable, including the argument checks, becomes null.
     */
    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        try {
            return getMethod2(clazz, name, parameterTypes);
        } catch (Throwable e) {
        }
        return null;
    }

    public static Method getMethod2(Class<?> clazz, String name, Class<?>... parameterTypes)
            throws NoSuchMethodException {
        if (clazz == null) {
            throw new IllegalArgumentException("class is null pointer");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("invalid method name");
        }
        Method method = null;
        NoSuchMethodException exc = null;
        // Walk up the class hierarchy until the method is found.
        Class<?> current = clazz;
        while (method == null && current != null) {
            try {
                // getMethod finds public methods, inherited ones included; getDeclaredMethod then
                // finds a method of any access level declared on current itself.
                method = current.getMethod(name, parameterTypes);
                Log.e("reflect", "1, method: " + method +", class: " + current);
            } catch (NoSuchMethodException e1) {
                try {
                    method = current.getDeclaredMethod(name, parameterTypes);
                    Log.e("reflect", "2, method: " + method +", class: " + current);
                } catch (NoSuchMethodException e2) {
                    exc = e2;
                    // The search moves to the superclass only when both lookups fail; past the top
                    // of the hierarchy current becomes null and the loop ends, with exc holding
                    // the last failure.
                    current = current.getSuperclass();
                }
            }
        }
        if (method != null) {
            try {
                // A failure to make the method accessible is ignored and the method is still
                // returned, so a later invoke may throw IllegalAccessException.
                method.setAccessible(true);
            } catch (Throwable th) {
            }
            return method;
        }
        // exc is set whenever the loop ran and found nothing, so this rethrows the failure from
        // the last class searched.
        if (exc != null) {
            throw exc;
        }
        throw new NoSuchMethodException("can't find method " + name + " in class " + clazz);
    }

    /**
     * Swallows every Throwable from getField2, returning null for a null class, an empty name or a
     * missing field.
     */
    public static Field getField(Class<?> clazz, String name) {
        try {
            return getField2(clazz, name);
        } catch (Throwable e) {
        }
        return null;
    }

    public static Field getField2(Class<?> clazz, String name) throws NoSuchFieldException {
        if (clazz == null) {
            throw new IllegalArgumentException("class is null pointer");
        }
        if (name == null || name.length() == 0) {
            throw new IllegalArgumentException("invalid field name");
        }
        Field field = null;
        NoSuchFieldException exc = null;
        // Walk up the class hierarchy until the field is found.
        Class<?> current = clazz;
        while (field == null && current != null) {
            try {
                try {
                    // Public fields, inherited ones included, are tried first, then any field
                    // declared on current; if both miss, the outer catch moves to the superclass.
                    field = current.getField(name);
                } catch (NoSuchFieldException e) {
                    field = current.getDeclaredField(name);
                }
            } catch (NoSuchFieldException e) {
              exc = e;
              current = current.getSuperclass();
            }
        }

        if (field != null) {
            try {
                // An accessibility failure is swallowed and the field is still returned.
                field.setAccessible(true);
            } catch (Throwable th) {
                StringBuilder sb = new StringBuilder();
                sb.append("find field ");
                sb.append(name);
                sb.append(" in class success, but set it accssible failure: ");
                sb.append(th);
            }
            return field;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("can't find field ");
        sb.append(name);
        sb.append(" in class ");
        sb.append(clazz);
        if (exc != null) {
          throw exc;
        }
        throw new NoSuchFieldException("can't find field " + name + " in class " + clazz);
    }


    /**
     * Returns null for a null or empty name and for any load failure, whose stack trace is
     * printed.
     */
    public static Class<?> getClass(ClassLoader classLoader, String name) {
        if (name == null) {
            return null;
        }
        Class<?> clazz = null;
        try {
            final int len = name.length();
            if (len <= 0) {
            } else if (classLoader != null) {
                // The true flag makes forName run the class's static initializers.
                clazz = Class.forName(name, true, classLoader);
            } else {
                clazz = Class.forName(name);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return clazz;
    }

    public static Class<?> getClass(String name) {
        return getClass(sClassLoader, name);
    }

    /**
     * Calls the named static method of the named class; any failure yields the default value for
     * type.
     */
    @SuppressWarnings("unchecked")
    public static <T> T call(Class<T> type, String className, String methodName, Class<?>[] parameterTypes, Object[] args) {
        // An unknown class makes getClass return null and getMethod then return null, so control
        // drops to the default.
        Method method = getMethod(getClass(className), methodName, parameterTypes);
        if (method != null) {
            try {
                // The null receiver means only static methods succeed; an instance method throws
                // and, like any exception from the target, yields the default.
                return (T) method.invoke(null, args);
            } catch (Throwable e) { /* ignore */
            }
        }
        return getDefaultValue(type);
    }

    /**
     * Primitives map.
     */
    private final static Map<Class<?>, Class<?>> sPrimitiveTypes;
    static {
        // Maps each wrapper class, and Void, to its primitive class.
        sPrimitiveTypes = new HashMap<>();
        sPrimitiveTypes.put(Boolean.class, boolean.class);
        sPrimitiveTypes.put(Character.class, char.class);
        sPrimitiveTypes.put(Byte.class, byte.class);
        sPrimitiveTypes.put(Short.class, short.class);
        sPrimitiveTypes.put(Integer.class, int.class);
        sPrimitiveTypes.put(Long.class, long.class);
        sPrimitiveTypes.put(Float.class, float.class);
        sPrimitiveTypes.put(Double.class, double.class);
        sPrimitiveTypes.put(Void.class, void.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T getDefaultValue(Class<T> type) {
        // Only boolean and the numeric primitives get false or zero; every other class, void and
        // wrapper classes included, gives null.
        if (void.class == type) {
            return null;
        } else if (boolean.class == type) {
            return (T) Boolean.valueOf(false);
        } else if (byte.class == type) {
            return (T) Byte.valueOf((byte) 0);
        } else if (short.class == type) {
            return (T) Short.valueOf((short) 0);
        } else if (int.class == type) {
            return (T) Integer.valueOf(0);
        } else if (long.class == type) {
            return (T) Long.valueOf(0);
        } else if (float.class == type) {
            return (T) Float.valueOf(0);
        } else if (double.class == type) {
            return (T) Double.valueOf(0);
        }
        return null;
    }

        public static boolean initialize() {
      // The assert checks only when assertions are enabled; the native call receives ReflectUtil's
      // class and loader plus Activity.class, and its boolean result is kept for initSuccessed.
      assert (BuildInfo.isAtLeastQ());
      sInitSuccessed = nativeResetClassLoader(ReflectUtil.class,
          ReflectUtil.class.getClassLoader(), Activity.class);
      return sInitSuccessed;
    }

    public static boolean initSuccessed() {
        return sInitSuccessed;
    }

    public static native boolean nativeResetClassLoader(Class<?> cls, ClassLoader classLoader, Class<?> clz);
}
