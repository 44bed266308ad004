package com.taobao.android.magic.puti;

import java.util.List;

/**
 * Reads a list element by taking the key as a decimal index, so key "2" on a three-element list
 * returns the third element.
 */
class ListValueResolver implements ValueResolver {

    @Override
    @SuppressWarnings("unchecked")
    public boolean canResolve(Object target, Class<?> clazz, String key) {
        return target instanceof List;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object resolve(Object target, Class<?> clazz, String key) {
        List<Object> list = (List<Object>) target;
        try {
            int index = Integer.parseInt(key);
            return list.get(index);
        } catch (Exception e) {
        	// A non-numeric key or an index outside 0..size-1 is logged and yields null instead of
        	// an exception.
        	PLog.w(e.getMessage());
            return null;
        }
    }
}
