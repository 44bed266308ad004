/*
 * Binds values, resources and click handlers to views from short tag strings. A tag starting with
 * '$' is passed to Expression to get a value from the data object, and a tag starting with '#'
 * names a resource such as "#drawable/bg". The doHandle methods read the tag and call the
 * overridable doBind methods, and onClick is the hook that receives the value captured when the
 * view was bound.
 */
package com.taobao.android.magic.puti;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

public class Actor {

    public void doBindData(View view, final Object value) {
        // Views that are not TextViews are left unchanged, and a null value clears the text rather
        // than showing "null".
        if(view instanceof TextView) {
            if(value == null) {
                ((TextView) view).setText("");
            } else {
                ((TextView) view).setText(value.toString());
            }
        }
    }

    public void doBindEvent(View view, final Object value) {
        // The value is captured once here, so a click delivers what the tag resolved to at bind
        // time; the data is not looked up again.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Actor.this.onClick(view, value);
            }
        });
    }

    public void doBindResource(View view, int tag) {
        // RUtils.getResource returns 0 for unknown or malformed names, so only positive ids are
        // applied.
        if(tag > 0) {
            try {
                view.setBackgroundResource(tag);
            } catch (Exception e) {
                PLog.e("Puti doBindResource Error", e);
            }
        }
    }

    public boolean doHandleContentDescription(View view, Object data, String tag) {
        // An empty tag makes charAt throw, so callers must pass at least one character.
        char ident = tag.charAt(0);
        if (ident == '$') {
            Object value = Expression.getValue(data, tag);
            this.doBindData(view, value);
            return true;
        } else if(ident == '#') {
            int resource = RUtils.getResource(view.getContext(), tag);
            this.doBindResource(view, resource);
            return true;
        }
        return false;
    }

    public boolean doHandleTag(View view, Object data, String tag) {
        char ident = tag.charAt(0);
        if (ident == '$') {
            Object value = Expression.getValue(data, tag);
            this.doBindEvent(view, value);
            return true;
        }
        return false;
    }

    public void onClick(View view, Object data) {

    }

    /**
     * List views, grid views and any view whose tag equals "noneNeedBindChild" report that their
     * children should not be bound.
     */
    public boolean isNeedBindChildView(View view) {
        if(view instanceof ListView) {
            return false;
        } else if(view instanceof GridView) {
            return false;
        }
        Object tag = view.getTag();
        if("noneNeedBindChild".equals(tag)) {
            return false;
        }
        return true;
    }
}
