/*
 * Assigns Android resources to InjectResource-annotated fields declared on an object's runtime
 * class, using the Resources of the Context given at construction. For each field, _getId resolves
 * the resource id. _injectResource then picks the Resources call that fits the field's declared
 * type and writes the result reflectively. Inherited fields are not visited.
 */
package com.alibaba.taffy.mvc.inject.members;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.alibaba.taffy.mvc.inject.MembersInjector;
import com.alibaba.taffy.mvc.inject.annotation.InjectResource;

import java.lang.reflect.Field;

public class ResourceMembersInjector implements MembersInjector {
    /**
     * Supplies Resources and the context passed to AnimationUtils.
     */
    private Context context;

    public ResourceMembersInjector(Context context) {
        this.context = context;
    }

    @Override
    public void injectMembers(Object instance) {
        if (instance != null) {
            Class<?> clazz = instance.getClass();
            Field[] fields = clazz.getDeclaredFields();

            for (Field field : fields) {
                if (field.isAnnotationPresent(InjectResource.class)) {
                    _injectResource(instance, field, context);
                }
            }
        }
    }

    private void _injectResource(Object instance, Field field, Context ctx) {
        Object value = null;
        try {
            Resources resources = ctx.getResources();
            InjectResource annotation = field
                    .getAnnotation(InjectResource.class);
            int id = _getId(resources, annotation);

            @SuppressWarnings("rawtypes")
            Class<String> stringClass = String.class;
            Class<?> fieldType = field.getType();

            // Branches are tried in order and the first match wins. Each one matches a field type
            // equal to, or a subtype of, the listed class, so a field typed as a Drawable subclass
            // also takes the getDrawable branch.
            if (stringClass.isAssignableFrom(fieldType)) {
                value = resources.getString(id);
            } else if (boolean.class.isAssignableFrom(fieldType)
                    || Boolean.class.isAssignableFrom(fieldType)) {
                value = resources.getBoolean(id);
            } else if (ColorStateList.class.isAssignableFrom(fieldType)) {
                value = resources.getColorStateList(id);
            } else if (int.class.isAssignableFrom(fieldType)
                    || Integer.class.isAssignableFrom(fieldType)) {
                // getInteger returns an int, which is boxed here and unboxed again when field.set
                // writes a primitive int field.
                value = resources.getInteger(id);
            } else if (Drawable.class.isAssignableFrom(fieldType)) {
                value = resources.getDrawable(id);
            } else if (String[].class.isAssignableFrom(fieldType)) {
                value = resources.getStringArray(id);
            } else if (int[].class.isAssignableFrom(fieldType)
                    || Integer[].class.isAssignableFrom(fieldType)) {
                value = resources.getIntArray(id);
                // An int[] cannot be stored in an Integer[] field, so the values are copied one by
                // one; for example, {3, 7} becomes Integer[]{3, 7}.
                if (Integer[].class.isAssignableFrom(fieldType)) {
                    int[] ints = (int[]) value;
                    Integer[] boxed = new Integer[ints.length];
                    for (int i = 0; i < ints.length; i++) {
                        boxed[i] = ints[i];
                    }
                    value = boxed;
                }
            } else if (Animation.class.isAssignableFrom(fieldType)) {
                value = AnimationUtils.loadAnimation(ctx, id);
            } else if (Movie.class.isAssignableFrom(fieldType)) {
                value = resources.getMovie(id);
            }

            // value is still null only when no branch matched the field type, and a field that is
            // not required then gets null written into it.
            if (value == null && annotation.required()) {
                throw new NullPointerException(
                        String.format(
                                "Can't inject null value into %s.%s when field is not @Nullable",
                                field.getDeclaringClass(), field.getName()));
            }

            field.setAccessible(true);
            field.set(instance, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        } catch (IllegalArgumentException e) {
            // field.set throws this when the runtime type of value does not fit the field, and it
            // is rethrown with both types named in the message.
            throw new IllegalArgumentException(String.format(
                    "Can't assign %s value %s to %s field %s",
                    value != null ? value.getClass() : "(null)", value,
                    field.getType(), field.getName()));
        }
    }

    /**
     * A negative value, such as the default -1, switches to lookup by name. With a null type and
     * package, getIdentifier needs the full package:type/entry form and returns 0 when nothing
     * matches. An explicit 0 in value is returned unchanged.
     */
    private int _getId(Resources resources, InjectResource annotation) {
        int id = annotation.value();
        if (id < 0) {
            id = resources.getIdentifier(annotation.name(), null, null);
        }
        return id;
    }
}
