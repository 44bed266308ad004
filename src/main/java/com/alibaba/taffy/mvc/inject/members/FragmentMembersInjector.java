/*
 * Fills fields marked with InjectFragment from the fragment manager of the object being injected.
 * injectMembers walks only the fields declared on the instance's own runtime class, so marked
 * fields inherited from a superclass stay unset. For each marked field, _injectFragment picks an
 * id or tag lookup, checks required and assigns the result reflectively. The two finders choose a
 * manager by the kind of host.
 */
package com.alibaba.taffy.mvc.inject.members;

import android.app.Activity;
import android.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.taffy.mvc.inject.ViewInjector;
import com.alibaba.taffy.mvc.inject.annotation.InjectFragment;

import java.lang.reflect.Field;

public class FragmentMembersInjector implements ViewInjector {

	public void injectMembers(Object instance) {
		if(instance != null) {
			Class<?> type = instance.getClass();
			Field[] fields = type.getDeclaredFields();
			for(Field field : fields) {
				if(field.isAnnotationPresent(InjectFragment.class)) {
					_injectFragment(instance, field);
				}
			}
		}
	}

	/**
	 * FragmentActivity is tested before Activity because it is an Activity subclass; in the other
	 * order, support activities would be searched in the platform manager. A fragment host is
	 * searched in the manager it belongs to, and any other object yields null.
	 */
	private Object findFragmentById(Object obj, int id) {
        Object fragment = null;
        if(obj instanceof Fragment) {
            fragment = ((Fragment)obj).getFragmentManager().findFragmentById(id);
        } else if(obj instanceof android.support.v4.app.Fragment) {
            fragment = ((android.support.v4.app.Fragment)obj).getFragmentManager().findFragmentById(id);
        } else if(obj instanceof FragmentActivity) {
            fragment = ((FragmentActivity)obj).getSupportFragmentManager().findFragmentById(id);
        } else if(obj instanceof Activity) {
            fragment = ((Activity) obj).getFragmentManager().findFragmentById(id);
        }
        return fragment;
	}

    /**
     * Uses the same host order as findFragmentById but searches by tag; an unrecognised host gives
     * null.
     */
    private Object findFragmentByTag(Object obj, String tag) {
        Object fragment = null;
        if(obj instanceof Fragment) {
            fragment = ((Fragment)obj).getFragmentManager().findFragmentByTag(tag);
        } else if(obj instanceof android.support.v4.app.Fragment) {
            fragment = ((android.support.v4.app.Fragment)obj).getFragmentManager().findFragmentByTag(tag);
        } else if(obj instanceof FragmentActivity) {
            fragment = ((FragmentActivity) obj).getSupportFragmentManager().findFragmentByTag(tag);
        } else if(obj instanceof Activity) {
            fragment = ((Activity) obj).getFragmentManager().findFragmentByTag(tag);
        }
        return fragment;
    }

	private void _injectFragment(Object instance, Field field) {
        Object fragment = null;
		try {
			InjectFragment annotation = field.getAnnotation(InjectFragment.class);

            // a positive id takes precedence over the tag
            int id = annotation.value();
            // Ids of zero or less, including the default -1, fall through to the tag lookup.
            if(id > 0) {
                fragment = findFragmentById(instance, id);
            } else {
                fragment = findFragmentByTag(instance, annotation.tag());
            }

            // For an optional field a failed lookup still reaches the assignment below, so the
            // field is overwritten with null.
            if(fragment == null && annotation.required()) {
                throw new NullPointerException(String.format("Can't inject null value into %s.%s when field is required",
                        field.getDeclaringClass(), field.getName()));
            }

			field.setAccessible(true);
			field.set(instance, fragment);
		} catch(IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch(IllegalArgumentException e) {
			throw new IllegalArgumentException(String.format("Can't assign %s value %s to %s field %s",
					fragment != null ? fragment.getClass() : "(null)",
					fragment, field.getType(), field.getName()));
		}
	}
}
