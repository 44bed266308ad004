/*
 * Binds InjectView-annotated fields to views found under a container taken from the target: a
 * framework or support fragment's root view, the object itself if it is a View, or an activity
 * window's decor view. Lookup uses the annotation's id when it is positive and its tag otherwise.
 * Only fields declared on the runtime class are visited.
 */
package com.alibaba.taffy.mvc.inject.members;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;

import com.alibaba.taffy.mvc.inject.ViewInjector;
import com.alibaba.taffy.mvc.inject.annotation.InjectView;

import java.lang.reflect.Field;

public class ViewMembersInjector implements ViewInjector {
    public ViewMembersInjector() {
    }

    public void injectMembers(Object instance) {
        // This is null for a fragment whose view has not been created yet, for an unsupported type
        // or for a null instance, and in those cases every field is left unchanged.
        View view = extractContainerView(instance);
        if (view != null) {
            Class<?> clazz = instance.getClass();
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(InjectView.class)) {
                    _injectView(instance, field, view);
                }
            }
        }
    }

    private View extractContainerView(Object target) {
        View containerView = null;
        // The framework and support Fragment classes are unrelated types, so each one needs its
        // own branch.
        if (target instanceof Fragment) {
            containerView = ((Fragment) target).getView();
        } else if (target instanceof android.support.v4.app.Fragment) {
            containerView = ((android.support.v4.app.Fragment) target)
                    .getView();
        } else if (target instanceof View) {
            containerView = (View) target;
        } else if (target instanceof Activity) {
            containerView = ((Activity) target).getWindow().getDecorView();
        }

        return containerView;
    }

    private void _injectView(Object instance, Field field, View view) {
        View view1 = null;
        try {
            InjectView annotation = field.getAnnotation(InjectView.class);
            int id = annotation.value();
            // The default -1, or 0, selects the tag search, which compares each view's tag in the
            // container's subtree for equality.
            if (id > 0) {
                view1 = view.findViewById(id);
            } else {
                view1 = view.findViewWithTag(annotation.tag());
            }

            if (view1 == null && annotation.required()) {
                throw new NullPointerException(
                        String.format(
                                "Can't inject null value into %s.%s when field is required",
                                field.getDeclaringClass(), field.getName()));
            }

            field.setAccessible(true);
            field.set(instance, view1);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            // This is raised when the found view's class does not fit the declared field type.
            throw new IllegalArgumentException(String.format(
                    "Can't assign %s value %s to %s field %s",
                    view1 != null ? view1.getClass() : "(null)", view1,
                    field.getType(), field.getName()));
        }
    }
}
