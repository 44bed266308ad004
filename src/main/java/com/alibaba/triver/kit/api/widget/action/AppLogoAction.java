/*
 * Builds the logo image view of a bar when it is first needed. The logo source and visibility are
 * kept in fields, so setters called before getView still apply once the view is made. When the
 * view is created, a drawable set through setLogo wins over the URL. Setting a URL clears the
 * drawable.
 */
package com.alibaba.triver.kit.api.widget.action;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.triver.kit.api.utils.DensityUtils;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import tb.TriverAction;

/** The logo of a mini app page's bar: the app's logo image. */
public class AppLogoAction extends TriverAction implements LogoAction {

    private TUrlImageView mLogoView;
    private String mLogoUrl;
    private Drawable mLogoDrawable;
    private int mVisibility = View.VISIBLE;

    @Override
    public View getView(Context context) {
        // Creates the view once. Later calls return the same view, even when they pass another
        // context.
        if (mLogoView == null) {
            mLogoView = new TUrlImageView(context);
            // 24 dip is only a minimum, not a fixed size. At a density of 3.0 it is
            // (int)(24*3+0.5) = 72 px.
            int size = DensityUtils.dip2px(context, 24);
            mLogoView.setMinimumWidth(size);
            mLogoView.setMinimumHeight(size);
            if (mLogoDrawable != null) {
                mLogoView.setImageDrawable(mLogoDrawable);
            } else {
                mLogoView.setImageUrl(mLogoUrl);
            }
            mLogoView.setVisibility(mVisibility);
        }
        return mLogoView;
    }

    @Override
    public void setLogo(String url) {
        mLogoUrl = url;
        // Clears the drawable so that a view built later loads this URL and not an older drawable.
        mLogoDrawable = null;
        if (mLogoView != null) {
            mLogoView.setImageUrl(url);
        }
    }

    @Override
    public void setLogo(Drawable logoDrawable) {
        // The URL stays kept. If the drawable is set to null before the view exists, getView falls
        // back to the URL.
        mLogoDrawable = logoDrawable;
        if (mLogoView != null) {
            mLogoView.setImageDrawable(logoDrawable);
        }
    }

    @Override
    public void setAppLogoVisible(int visibility) {
        mVisibility = visibility;
        if (mLogoView != null) {
            mLogoView.setVisibility(visibility);
        }
    }
}
