package com.taobao.search.common.uikit;

import android.content.Context;
import android.util.AttributeSet;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * The search pages' picture of a url: the UI kit's url image view, which loads it through the
 * app's image loader.
 */
public class SearchUrlImageView extends TUrlImageView {

    public SearchUrlImageView(Context context) {
        super(context);
    }

    public SearchUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchUrlImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
