package com.taobao.android.purchase.kit.view.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/** A text view drawn with the app's icon font (see TIconFontTextView). */
public class IconFontView extends TIconFontTextView {

    public IconFontView(Context context) {
        super(context);
    }

    public IconFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
