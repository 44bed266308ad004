/*
 * TextView that centers its text so it can hold an icon-font glyph; it sets no typeface itself.
 * CoMenuItemView uses it for a row's icon text.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Text view that shows icon-font glyphs; subclasses set the icon typeface.
 */
public class CeIconFontTextView extends TextView {

    public CeIconFontTextView(Context context) {
        this(context, null);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CeIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Centering keeps a single glyph in the middle of whatever size the view is given.
        setGravity(Gravity.CENTER);
    }
}
