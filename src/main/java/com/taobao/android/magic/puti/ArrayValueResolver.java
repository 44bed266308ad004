/*
 * Reads the array element whose index is the key, e.g. key "2" on a String[] gives its third
 * element.
 */
package com.taobao.android.magic.puti;

import java.lang.reflect.Array;

class ArrayValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clazz, String key) {
        return clazz.isArray();
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String key) {
        try {
            // A non-number key or an out-of-range index is logged and gives null.
            return Array.get(target, Integer.parseInt(key));
        } catch (Exception e) {
            PLog.w(e.getMessage());
            return null;
        }
    }
}
