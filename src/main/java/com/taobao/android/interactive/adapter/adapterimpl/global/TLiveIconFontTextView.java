package com.taobao.android.interactive.adapter.adapterimpl.global;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TIconFontTextView;

/**
 * The live pages' icon text view (the short video page's close button): the UI kit's icon font text view.
 */
public class TLiveIconFontTextView extends TIconFontTextView {

    public TLiveIconFontTextView(Context context) {
        super(context);
    }

    public TLiveIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
