package com.taobao.taolive.dinamicext.view;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.taolive.uikit.view.TBLiveBanner;

/**
 * The newer templates' banner: the live kit's banner under the extension's name.
 */
public class TBLiveBannerV2 extends TBLiveBanner {

    public TBLiveBannerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
