/*
 * Wraps Java reflection so callers get a typed value or a default in place of checked exceptions.
 * Public entry points resolve a class by name and find a constructor, method or field, then use it
 * through construct, invoke, readField or setField. Method and field lookups walk up the
 * superclass chain, trying public members before declared ones, and mark what they find
 * accessible. When the target object is null, or a method or field cannot be found, read or
 * called, the result comes from defaultValue: false or zero for primitive return types and null
 * otherwise. A failed newInstance gives null.
 */
package com.uc.media.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class ReflectUtil2 {

    /**
     * Constructor parameter types come from classesOf, so they must match the arguments' runtime
     * types exactly, with wrappers mapped to primitives. Returns null when returnType is null or
     * when lookup or construction fails, after printing the exception.
     */
    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Class<T> returnType, Object... args) {
        return (returnType == null) ? null : 
            construct((Constructor<T>) findConstructor(returnType, classesOf(args)), args);
    }
    
    /**
     * Argument types come from classesOf, so invoke(int.class, obj, "setX", 5) searches setX(int),
     * never setX(Integer) or setX(Object). A null argument leaves a null entry in the type array.
     */
    public static <T> T invoke(Class<T> returnType, Object obj, String method, Object... args) {
        return (obj == null) ? defaultValue(returnType) : 
            invokeNamed(returnType, obj.getClass(), obj, method, classesOf(args), args);
    }
    
    public static <T> T invokeStatic(Class<T> returnType, String clazz, String method) {
        return invokeStatic(returnType, clazz, method, new Class[0], new Object[0]);
    }
    
    /**
     * The method is called with a null receiver, so only a static method succeeds. A missing class
     * makes requireMethod throw, findMethod turns that into null, and the result is
     * defaultValue(returnType).
     */
    public static <T> T invokeStatic(Class<T> returnType, String clazz, String method, 
                                     Class<?>[] paramTypes, Object[] args) {
        
        return invokeNamed(returnType, forName(classLoader, clazz), null, method, paramTypes, args);
    }
    
    /**
     * Explicit parameter types let a caller match a signature that classesOf would not produce,
     * such as one taking Object or Integer.
     */
    public static <T> T invoke(Class<T> returnType, Object obj, String method, 
                               Class<?>[] paramTypes, Object[] args) {
        
        return (obj == null) ? defaultValue(returnType) : 
            invokeNamed(returnType, obj.getClass(), obj, method, paramTypes, args);
    }

    public static Class<?> forName(String clazzname) {
        return forName(classLoader, clazzname);
    }
    
    /**
     * Gives defaultValue(returnType) when obj is null or no field of that name exists on its class
     * chain.
     */
    public static <T> T getField(Class<T> returnType, Object obj, String name) {
        return readField(returnType, obj, findField(obj, name));
    }
    
    /**
     * Does nothing for a null object or a missing field. A primitive field is written by casting
     * value to that exact wrapper, so an Integer for a long field, or null for any primitive,
     * throws inside the try and leaves the field unchanged.
     */
    public static void setField(Object obj, String name, Object value) {
        if (obj != null) {
            Field field = findField(obj, name);
            if (field != null) {
                Class<?> t = field.getType();
                try {
                    if (boolean.class == t)
                        field.setBoolean(obj, ((Boolean)value).booleanValue());
                    else if (char.class == t)
                        field.setChar(obj, ((Character)value).charValue());
                    else if (byte.class == t)
                        field.setByte(obj, ((Byte)value).byteValue());
                    else if (short.class == t)
                        field.setShort(obj, ((Short)value).shortValue());
                    else if (int.class == t)
                        field.setInt(obj, ((Integer)value).intValue());
                    else if (long.class == t)
                        field.setLong(obj, ((Long)value).longValue());
                    else if (float.class == t)
                        field.setFloat(obj, ((Float)value).floatValue());
                    else if (double.class == t)
                        field.setDouble(obj, ((Double)value).doubleValue());
                    else
                        field.set(obj, value);
                } catch (Exception e) {
                    
                }
            }
        }
    }

    /**
     * Wrapper-to-primitive table, used only by classesOf.
     */
    private static final Map<Class<?>, Class<?>> primitiveTypes = new HashMap<Class<?>, Class<?>>();
    static {
        primitiveTypes.put(Boolean.class, Boolean.TYPE);
        primitiveTypes.put(Character.class, Character.TYPE);
        primitiveTypes.put(Byte.class, Byte.TYPE);
        primitiveTypes.put(Short.class, Short.TYPE);
        primitiveTypes.put(Integer.class, Integer.TYPE);
        primitiveTypes.put(Long.class, Long.TYPE);
        primitiveTypes.put(Float.class, Float.TYPE);
        primitiveTypes.put(Double.class, Double.TYPE);
        primitiveTypes.put(Void.class, Void.TYPE);
    }
    
    private static ClassLoader classLoader;
    
    /**
     * Returns null for a null array and a null class for each null element; wrappers become
     * primitives, e.g. {5, "a"} gives {int, String}.
     */
    private static Class<?>[] classesOf(Object[] args) {
        
        Class<?>[] classes = null;
        
        if (args != null) {
            classes = new Class<?>[args.length];
            
            for (int idx = 0; idx != args.length; ++idx) {
                Object arg = args[idx];
                Class<?> clazz = null;
                
                if (arg != null) {
                    clazz = arg.getClass();
                    Class<?> ptype = primitiveTypes.get(clazz);
                    if (ptype != null)
                        clazz = ptype;
                }
                
                classes[idx] = clazz;
            }
        }
        
        return classes;
    }
    
    @SuppressWarnings("unchecked")
    private static <T> T invokeNamed(Class<T> returnType, Class<?> clazz,
                                     Object obj, String method, Class<?>[] paramTypes, Object[] args) {
        
        return invoke(returnType, obj, findMethod(clazz, method, paramTypes), args);
    }
    
    /**
     * Any exception from Method.invoke, including one thrown by the target itself (wrapped in
     * InvocationTargetException), is printed and gives defaultValue(returnType). A Void.TYPE
     * return type always yields null.
     */
    @SuppressWarnings("unchecked")
    public static <T> T invoke(Class<T> returnType, Object obj, Method method, Object... args) {
        if (method != null) {
            try {
                Object ret = method.invoke(obj, args);
                return (T)((returnType == Void.TYPE) ? null : ret);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return defaultValue(returnType);
    }
    
    /**
     * Boxes the zero value of a primitive type, e.g. Integer.TYPE gives Integer 0 and Boolean.TYPE
     * gives FALSE. Void.TYPE, wrapper classes such as Integer.class, and any other type give null.
     */
    @SuppressWarnings("unchecked")
    private static <T> T defaultValue(Class<T> returnType) {
        Object defaultValue = null;
        
        if (Void.TYPE != returnType) {
            if (Boolean.TYPE == returnType)
                defaultValue = Boolean.FALSE;
            else if (Character.TYPE == returnType)
                defaultValue = Character.valueOf((char)0);
            else if (Byte.TYPE == returnType)
                defaultValue = Byte.valueOf((byte)0);
            else if (Short.TYPE == returnType)
                defaultValue = Short.valueOf((short)0);
            else if (Integer.TYPE == returnType)
                defaultValue = Integer.valueOf(0);
            else if (Long.TYPE == returnType)
                defaultValue = Long.valueOf(0);
            else if (Float.TYPE == returnType)
                defaultValue = Float.valueOf(0.0f);
            else if (Double.TYPE == returnType)
                defaultValue = Double.valueOf(0.0d);
        }
        
        return (T)defaultValue;
    }
    
    /**
     * Loads with initialization, so static initializers run. A null or empty name gives null
     * without trying, and a load failure prints its stack trace and gives null. When the loader is
     * null, Class.forName(String) uses the caller's loader.
     */
    private static Class<?> forName(ClassLoader cl, String clazz) {
        if (clazz != null) {
            int clazzLen = clazz.length();
            try {
                if (clazzLen > 0) {
                    return (cl != null) ? Class.forName(clazz, true, cl) : Class.forName(clazz);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return null;
    }
    
    private static <T> T construct(Constructor<T> cotr, Object... args) {
        T inst = null;
        
        if (cotr != null) {
            try {
                inst = cotr.newInstance(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return inst;
    }
    
    private static Constructor<?> findConstructor(Class<?> clazz, Class<?>... paramTypes) {
        Constructor<?> constructor = null;
        
        if (clazz != null) {
            try {
                constructor = requireConstructor(clazz, paramTypes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return constructor;
    }
    
    /**
     * Tries the public constructor first, then a declared one of any visibility, with no
     * superclass search because constructors are not inherited. A miss on both throws
     * NoSuchMethodException, which findConstructor prints and turns into null.
     */
    private static Constructor<?> requireConstructor(Class<?> cls, Class<?>... paramTypes) 
        throws NoSuchMethodException {
        
        if (cls == null)
            throw new IllegalArgumentException("null class");
            
        Constructor<?> c = null;
        try {
            c = cls.getConstructor(paramTypes);
        } catch (Exception e) {
            c = cls.getDeclaredConstructor(paramTypes);
        }
            
        c.setAccessible(true);
        return c;
    }
    
    /**
     * Primitive fields are read with the matching typed getter and boxed, so a long field comes
     * back as a Long. returnType is not checked against the field type; it only picks the default
     * when the field is null or the read throws.
     */
    @SuppressWarnings("unchecked")
    private static <T> T readField(Class<T> returnType, Object obj, Field field) {
        if (field != null) {
            Class<?> t = field.getType();
            try {
                if (Boolean.TYPE == t)
                    return (T)Boolean.valueOf(field.getBoolean(obj));
                else if (Character.TYPE == t)
                    return (T)Character.valueOf(field.getChar(obj));
                else if (Byte.TYPE == t)
                    return (T)Byte.valueOf(field.getByte(obj));
                else if (Short.TYPE == t)
                    return (T)Short.valueOf(field.getShort(obj));
                else if (Integer.TYPE == t)
                    return (T)Integer.valueOf(field.getInt(obj));
                else if (Long.TYPE == t)
                    return (T)Long.valueOf(field.getLong(obj));
                else if (Float.TYPE == t)
                    return (T)Float.valueOf(field.getFloat(obj));
                else if (Double.TYPE == t)
                    return (T)Double.valueOf(field.getDouble(obj));
                else
                    return (T)field.get(obj);
            } catch (Exception e) {
                
            }
        }
        
        return defaultValue(returnType);
    }
    
    /**
     * Searches the runtime class of obj, and a null obj gives null.
     */
    public static Method findMethod(Object obj, String methodName, Class<?>... args) {
        return (obj == null) ? null : 
            findMethod(obj.getClass(), methodName, args);
    }
    
    private static Field findField(Object obj, String name) {
        return (obj == null) ? null : findField(obj.getClass(), name);
    }
    
    /**
     * Any throwable from requireMethod, including the IllegalArgumentException for a null class or
     * empty name, becomes null.
     */
    public static Method findMethod(Class<?> cls, String methodName, Class<?>... args) {
        Method method = null;
        
        try {
            method = requireMethod(cls, methodName, args);
        } catch (Throwable t) {
            
        }
        return method;
    }
    
    /**
     * Searches cls and then each superclass. For each class it tries getMethod (public, including
     * inherited) and then getDeclaredMethod (any visibility, that class only), so a private method
     * declared in the parent is found on the second pass. Parameter types must match exactly. A
     * method whose setAccessible call fails is still returned.
     */
    private static Method requireMethod(Class<?> cls, String methodName, Class<?>... args) 
        throws NoSuchMethodException {
        
        if (cls == null)
            throw new IllegalArgumentException("class is null pointer");
        
        if (methodName == null || methodName.length() == 0)
            throw new IllegalArgumentException("invalid method name");
            
        Method m = null;
        Class<?> c = cls;
        NoSuchMethodException lastError = null;
        while (m == null && c != null) {
            try {
                try {
                    m = c.getMethod(methodName, args);
                } catch (NoSuchMethodException e) {
                    m = c.getDeclaredMethod(methodName, args);
                }
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
                lastError = e;
            }
        }
            
        if (m != null) {
            try {
                m.setAccessible(true);
            } catch (Throwable t) {
                // 仅构建消息，未输出
                new StringBuilder("find method ").append(methodName).append("(").append(Arrays.toString(args)).append(")").
                    append(" in class success, but set it accssible failure: ").append(t);
            }
            return m;
        }
        
        // 仅构建消息，未输出
        new StringBuilder("can't find method ").append(methodName).append("(").append(Arrays.toString(args)).append(")").
            append(" in class ").append(cls);
            
        // lastError holds the miss from the topmost class tried, and it is rethrown.
        if (lastError != null)
            throw lastError;
        
        throw new NoSuchMethodException("can't find method " + methodName + "(" + 
            Arrays.toString(args) + ") in class " + cls);
    }
    
    private static Field findField(Class<?> cls, String name) {
        Field field = null;
        
        try {
            field = requireField(cls, name);
        } catch (Throwable t) {
            
        }
        
        return field;
    }
    
    /**
     * Same search as requireMethod but for fields: getField, then getDeclaredField, then the
     * superclass, with the last NoSuchFieldException rethrown on a miss.
     */
    private static Field requireField(Class<?> cls, String name) throws NoSuchFieldException {
        if (cls == null)
            throw new IllegalArgumentException("class is null pointer");
        
        if (name == null || name.length() == 0)
            throw new IllegalArgumentException("invalid field name");
            
        Field f = null;
        Class<?> c = cls;
        NoSuchFieldException lastError = null;
        while (f == null && c != null) {
            try {
                try {
                    f = c.getField(name);
                } catch (NoSuchFieldException e) {
                    f = c.getDeclaredField(name);
                }
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
                lastError = e;
            }
        }
        
        if (f != null) {
            try {
                f.setAccessible(true);
            } catch (Throwable t) {
                // 仅构建消息，未输出
                new StringBuilder("find field ").append(name).append(" in class success, but set it accssible failure: ")
                        .append(t);
            }
            return f;
        }
        
        // 仅构建消息，未输出
        new StringBuilder("can't find field ").append(name).append(" in class ").append(cls);
        if (lastError != null)
            throw lastError;
        throw new NoSuchFieldException("can't find field " + name + " in class " + cls);
    }
}
