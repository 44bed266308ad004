/*
 * Stand-in for the maker's DinamicX extensions (com.taobao.android.dinamicx): the view and data
 * parser that templates of the app use for images and icon fonts.
 */
package com.taobao.android.dinamicx.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

/** Makes the text view of an XIconFontView tag, whose text is the icon font's code point. */
public class TIconFontViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        return new TextView(context, attrs);
    }

    @DinamicAttr(attrSet = {"dText"})
    public void setText(TextView view, String text) {
        view.setText(text);
    }
}
