/*
 * A single-line, centred text view. Each setter passes its value to TextView, with the size in raw
 * pixels and the style chosen by name.
 */
package com.taobao.cun.homextend.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A small tag of the rural home page's templates: its text, size (px), colour and style ("bold",
 * "italic", "bold_italic", or normal).
 */
public class CunTagView extends TextView {

    public CunTagView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
    }

    public void setTagText(String text) {
        setText(text);
    }

    public void setTagTextSize(int px) {
        // COMPLEX_UNIT_PX keeps the size as given, so 24 means 24 pixels on any density, not 24
        // sp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
    }

    public void setTagTextStyle(String style) {
        // Names match ignoring case, so "BOLD" gives bold; null or any other name gives the normal
        // typeface.
        int typeface = Typeface.NORMAL;
        if ("bold".equalsIgnoreCase(style)) {
            typeface = Typeface.BOLD;
        } else if ("italic".equalsIgnoreCase(style)) {
            typeface = Typeface.ITALIC;
        } else if ("bold_italic".equalsIgnoreCase(style)) {
            typeface = Typeface.BOLD_ITALIC;
        }
        setTypeface(Typeface.defaultFromStyle(typeface));
    }
}
