/*
 * Looks up a key on a data object by trying a fixed chain of resolvers in order (map, list, array,
 * then default) and using the first whose canResolve accepts the target.
 */
package com.taobao.android.magic.puti;

import java.util.ArrayList;
import java.util.List;

class ValueResolverFactory {

    private static List<ValueResolver> valueResolvers = new ArrayList<>(4);

    static {
        valueResolvers.add(new MapValueResolver());
        valueResolvers.add(new ListValueResolver());
        valueResolvers.add(new ArrayValueResolver());
        valueResolvers.add(new DefaultValueResolver());
    }

    public static Object getValue(Object data, String key) {
        if (data == null || key == null) {
            return null;
        }
        @SuppressWarnings("rawtypes")
        Class clazz = data.getClass();

        Object value = null;

        // Order matters: a List reaches ListValueResolver before DefaultValueResolver. If no
        // resolver accepts the target, the result stays null.
        for(ValueResolver resolver : valueResolvers) {
            if(resolver.canResolve(data, clazz, key)) {
                value = resolver.resolve(data, clazz, key);
                break;
            }
        }

        return value;
    }
}
