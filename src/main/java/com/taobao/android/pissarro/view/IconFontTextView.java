package com.taobao.android.pissarro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The camera toolbar's icon buttons. The icon font is in no file of this app, so an icon shows as
 * its word (the pissarro_icon_* strings) in the default font.
 */
public class IconFontTextView extends TextView {

    public IconFontTextView(Context context) {
        super(context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
