/*
 * canResolve accepts every value; resolve tries public getters first, then a declared field of the
 * class or any superclass.
 */
package com.taobao.android.magic.puti;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** A bean: the getter getKey()/isKey(), else the field named key. */
class DefaultValueResolver implements ValueResolver {

    @Override
    public boolean canResolve(Object target, Class<?> clazz, String key) {
        return true;
    }

    @Override
    public Object resolve(Object target, Class<?> clazz, String key) {
        if (key.length() == 0) {
            return null;
        }
        // Example: key "title" tries getTitle, then isTitle.
        String suffix = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        for (String name : new String[]{"get" + suffix, "is" + suffix}) {
            try {
                // getMethod finds only public methods, inherited ones included.
                Method method = clazz.getMethod(name);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // try the next form
            } catch (Exception e) {
                // A getter that throws, or any other failure, gives null without trying the field.
                PLog.w(e.getMessage());
                return null;
            }
        }
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(key);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (Exception e) {
                PLog.w(e.getMessage());
                return null;
            }
        }
        // Null both when nothing matches and when the member holds null.
        return null;
    }
}
