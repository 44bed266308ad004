/*
 * A view that holds no content: both constructors fix its text, icon and custom-layout fields to
 * null, null and 0, and nothing here draws or reads them.
 */
package com.taobao.search.weex.view.tab.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public final class TabItem extends View {
    final CharSequence mText;
    final Drawable mIcon;
    final int mCustomLayout;

    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mText = null;
        mIcon = null;
        mCustomLayout = 0;
    }
}
