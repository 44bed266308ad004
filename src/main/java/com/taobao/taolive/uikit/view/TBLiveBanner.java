package com.taobao.taolive.uikit.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A live card's banner: its pages (the template's children) one at a time, turning every 3 s.
 */
public class TBLiveBanner extends TBLiveFlipper {

    public TBLiveBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
