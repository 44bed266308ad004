package com.taobao.android.magic.puti;

import android.view.View;
import android.view.ViewGroup;

/**
 * Binds a view tree to data: a view's content description ("$path" or "#type/name") and its tag
 * ("$path", a click value) are handed to the actor, and children are visited while the actor
 * allows it.
 */
public class DefaultBinder extends PutiBinder {

    @Override
    public void bind(View view, Object data, Actor actor) {
        if (view == null || actor == null) {
            return;
        }
        CharSequence description = view.getContentDescription();
        if (description != null && description.length() > 0) {
            actor.doHandleContentDescription(view, data, description.toString());
        }
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).length() > 0) {
            actor.doHandleTag(view, data, (String) tag);
        }
        if (view instanceof ViewGroup && actor.isNeedBindChildView(view)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i), data, actor);
            }
        }
    }
}
