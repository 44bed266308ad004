/*
 * Stand-in for the maker's DinamicX extensions (com.taobao.android.dinamicx): the view and data
 * parser that templates of the app use for images and icon fonts.
 */
package com.taobao.android.dinamicx.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.taobao.android.dinamic.dinamic.DinamicAttr;
import com.taobao.android.dinamic.dinamic.DinamicViewAdvancedConstructor;

/** Makes the image view of a TImageView tag and loads its url. */
public class TImageViewConstructor extends DinamicViewAdvancedConstructor {

    @Override
    public View initializeView(String name, Context context, AttributeSet attrs) {
        ImageView view = new ImageView(context, attrs);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return view;
    }

    @DinamicAttr(attrSet = {"dImageUrl"})
    public void setImageUrl(ImageView view, String url) {
        if (!TextUtils.isEmpty(url) && ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().displayImage(url, view);
        } else {
            view.setImageDrawable(null);
        }
    }
}
