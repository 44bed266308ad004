/*
 * Resolves one declared type argument of a class by reflection. It looks only at the class's
 * direct supertypes.
 */
package com.alibaba.taffy.core.util.lang;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 泛型工具
 */
public class GenericUtil {

    /**
     * 取类的泛型父类（或首个泛型接口）第 index 个类型参数，取不到时返回 null
     */
    public static Class<?> getGnericType(Class<?> clazz, int index) {
        if (clazz == null) {
            return null;
        }
        Type type = clazz.getGenericSuperclass();
        // Only a superclass written with type arguments counts. Otherwise the interfaces are
        // scanned in declaration order and the first parameterized one is used.
        if (!(type instanceof ParameterizedType)) {
            type = null;
            for (Type item : clazz.getGenericInterfaces()) {
                if (item instanceof ParameterizedType) {
                    type = item;
                    break;
                }
            }
        }
        if (type == null) {
            return null;
        }
        Type[] args = ((ParameterizedType) type).getActualTypeArguments();
        if (index < 0 || index >= args.length) {
            return null;
        }
        Type arg = args[index];
        // For Foo extends Base<List<String>, Integer>, index 0 gives List (the raw type) and index
        // 1 gives Integer. Type variables and wildcards give null.
        if (arg instanceof Class) {
            return (Class<?>) arg;
        }
        if (arg instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) arg).getRawType();
        }
        return null;
    }
}
