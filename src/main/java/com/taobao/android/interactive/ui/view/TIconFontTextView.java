package com.taobao.android.interactive.ui.view;

import android.content.Context;

/**
 * The interactive pages' icon text view: the UI kit's icon font text view.
 */
public class TIconFontTextView extends com.taobao.uikit.extend.feature.view.TIconFontTextView {

    public TIconFontTextView(Context context) {
        super(context);
    }
}
