/*
 * Reads the map entry under the key string; a missing key and a null value both give null.
 */
package com.taobao.android.magic.puti;

import java.util.Map;

class MapValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clazz, String key) {
        return target instanceof Map;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String key) {
        return ((Map<?, ?>) target).get(key);
    }
}
