/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the registry of
 * view constructors, data parsers and event handlers that templates name, and the base types of
 * those extensions. The template renderer itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.dinamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Makes the view of one template tag; its @DinamicAttr setters apply the tag's attributes.
 */
public abstract class DinamicViewAdvancedConstructor {

    public abstract View initializeView(String name, Context context, AttributeSet attrs);

    /** Loader of the view classes this constructor makes. */
    protected ClassLoader getClassLoader() {
        return DinamicViewAdvancedConstructor.class.getClassLoader();
    }

    /** Sets what a view of this tag has before any attribute is applied. */
    public void applyDefaultProperty(View view) {
    }
}
