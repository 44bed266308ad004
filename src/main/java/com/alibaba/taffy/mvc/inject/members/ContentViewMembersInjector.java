/*
 * Sets an activity's content view from the ContentView annotation on its class, taking the layout
 * id from value or else resolving tag as a layout name in the activity's own package. Objects that
 * are not activities, and activities whose class lacks the annotation, are left untouched.
 */
package com.alibaba.taffy.mvc.inject.members;

import android.app.Activity;

import com.alibaba.taffy.mvc.inject.MembersInjector;
import com.alibaba.taffy.mvc.inject.annotation.ContentView;

public class ContentViewMembersInjector implements MembersInjector {
    @Override
    public void injectMembers(Object instance) {
        if (instance instanceof Activity) {
            Activity activity = (Activity) instance;
            Class<? extends Activity> clazz = activity.getClass();
            ContentView annotation = clazz.getAnnotation(ContentView.class);
            int id;

            if (annotation != null) {
                id = annotation.value();

                // The default -1, or 0, falls back to the tag lookup, and getIdentifier returns 0
                // when no layout has that name.
                if (id <= 0) {
                    String tag = annotation.tag();
                    id = activity.getResources().getIdentifier(tag,
                            "layout", activity.getPackageName());
                }

                if (id > 0) {
                    activity.setContentView(id);
                } else {
                    throw new NullPointerException(String.format(
                            "Can't inject null value into %s when field is required",
                            instance.getClass()));
                }
            }
        }
    }
}
