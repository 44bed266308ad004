/*
 * Builds an instance through a class's no-argument constructor, which may be non-public.
 */
package com.taobao.android.purchase.core.utils;

import java.lang.reflect.Constructor;

/**
 * 反射创建对象
 */
public class BeanReflectionUtils {

    /**
     * 用无参构造（可为非 public）创建实例
     */
    public static Object newInstance(Class<?> cls) throws Exception {
        Constructor<?> constructor = cls.getDeclaredConstructor();
        // Lets a private or package constructor be called.
        constructor.setAccessible(true);
        return constructor.newInstance();
    }
}
