package com.taobao.android.magic.puti;

/** Reads one key out of one kind of value. */
interface ValueResolver {

    boolean canResolve(Object target, Class<?> clazz, String key);

    Object resolve(Object target, Class<?> clazz, String key);
}
