package com.taobao.android.magic.puti;

import java.lang.reflect.Method;

/** Calls hidden framework methods. */
class ReflectUtils {

    /** Calls the no-argument method name on target; null when it can't. */
    static Object invoke(Object target, String name) {
        if (target == null) {
            return null;
        }
        for (Class<?> clazz = target.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
            try {
                Method method = clazz.getDeclaredMethod(name);
                method.setAccessible(true);
                return method.invoke(target);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                PLog.w(e.getMessage());
                return null;
            }
        }
        return null;
    }
}
