/*
 * Image view that loads images from a URL through one of three swappable load strategies, and can
 * gray out or round its image from XML attributes. During attribute setup it picks the Glide-based
 * strategy when ImageLoaderHelper reports default use, and the other strategy otherwise, before
 * the base class reads its attributes. setLoadFeatureType records the active type in
 * currentLoadFeature, so asking for the same type again does not install a new strategy object.
 */
package com.alibaba.mobileim.fundamental.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alibaba.mobileim.fundamental.widget.feature.load.bigimage.HighDefinitionImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.feature.load.glide.GlideImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.feature.load.other.OtherImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.IMBaseImageView;
import com.alibaba.mobileim.fundamental.widget.image.feature.extend.GrayRoundRectFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.ImageLoaderHelper;
import com.taobao.htao.android.R;

/**
 * 网络图片控件，支持置灰（gray）和圆角（wx_radius）属性
 */
public class WXNetworkImageView extends IMBaseImageView {

    /**
     * -1 means no strategy has been installed through this class; otherwise it holds 0, 2 or 4,
     * the last type applied.
     */
    private int currentLoadFeature = -1;

    public WXNetworkImageView(Context context) {
        this(context, null);
    }

    public WXNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WXNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 根据网络URL设定imageview的图片
     * 
     * @param url
     */
    public boolean setImageViewUrl(String url) {
        return super.setIMImageUrl(url);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Forces a redraw whenever the drawable state, such as pressed, changes.
        invalidate();
    }

    @Override
    protected void initAttr(Context context, AttributeSet attrs, int defStyle) {
        // Reset to -1 so the call below always installs a strategy instead of being skipped as a
        // repeat.
        this.currentLoadFeature = -1;
        if (ImageLoaderHelper.isUseDefault()) {
            this.setLoadFeatureType(0);
        } else {
            this.setLoadFeatureType(4);
        }
        super.initAttr(context, attrs, defStyle);
        // The TypedArray is recycled once both attributes have been read.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WXNetworkImageView);
        boolean isGray = typedArray.getBoolean(R.styleable.WXNetworkImageView_gray, false);
        int wxRadius = typedArray.getInt(R.styleable.WXNetworkImageView_wx_radius, -1);
        // wx_radius is read twice with different defaults. With gray set and no wx_radius, radius
        // reads as 0, but rounding is only requested when wx_radius was given.
        if (isGray || wxRadius != -1) {
            int radius = typedArray.getInt(R.styleable.WXNetworkImageView_wx_radius, 0);
            // Example: gray=true with no wx_radius passes gray true, rounding false, radius 0;
            // wx_radius=8 without gray passes gray false, rounding true, radius 8.
            GrayRoundRectFeature.safeSetGayAndRoundFeature(this, isGray, wxRadius != -1, radius);
        }
        typedArray.recycle();
    }

    @Override
    public void setLoadFeatureType(int loadFeature) {
        // Values other than 0, 2 and 4 are ignored and leave the current strategy in place.
        if (loadFeature == 0) {
            if (this.currentLoadFeature == 0) {
                return;
            }
            setImageLoadFeature(new GlideImageLoadFeature());
            this.currentLoadFeature = 0;
        } else if (loadFeature == 2) {
            if (this.currentLoadFeature == 2) {
                return;
            }
            setImageLoadFeature(new HighDefinitionImageLoadFeature());
            this.currentLoadFeature = 2;
        } else if (loadFeature == 4) {
            if (this.currentLoadFeature == 4) {
                return;
            }
            setImageLoadFeature(new OtherImageLoadFeature());
            this.currentLoadFeature = 4;
        }
    }

}
