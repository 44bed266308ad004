/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the constructor of
 * the template's text view, whose subclasses add their own attributes. The template renderer
 * itself is not part of this stand-in.
 */
package com.taobao.android.dinamic.constructor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

public class DTextViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return new TextView(context, attrs);
    }

    /** The template's dText attribute. */
    @DinamicAttr(attrSet = {"dText"})
    public void setText(TextView view, String text) {
        view.setText(text);
    }
}
