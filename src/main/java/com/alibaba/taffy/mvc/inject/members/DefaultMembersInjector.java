/*
 * Fills each Inject-annotated field declared directly on the instance's runtime class with a new
 * object built through the field type's no-argument constructor. Inherited fields are not visited,
 * and a null instance is ignored.
 */
package com.alibaba.taffy.mvc.inject.members;

import com.alibaba.taffy.mvc.inject.MembersInjector;
import com.alibaba.taffy.mvc.inject.annotation.Inject;

import java.lang.reflect.Field;

public class DefaultMembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        if (instance != null) {
            Class<?> clazz = instance.getClass();
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(Inject.class)) {
                    _inject(instance, field);
                }
            }
        }
    }

    private void _inject(Object instance, Field field) {
        try {
            Object obj = field.getType().newInstance();
            field.setAccessible(true);
            field.set(instance, obj);
        } catch (Exception e) {
            // Any reflective failure, such as an abstract or interface field type or a missing or
            // inaccessible no-argument constructor, surfaces unchecked.
            throw new RuntimeException(e);
        }
    }
}
