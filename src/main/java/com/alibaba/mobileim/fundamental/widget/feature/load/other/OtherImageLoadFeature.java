package com.alibaba.mobileim.fundamental.widget.feature.load.other;

import com.alibaba.mobileim.fundamental.widget.feature.load.glide.GlideImageLoadFeature;

/**
 * The load feature used when the app has registered its own image loader
 * (ImageLoaderHelper.register): the same loading states, through that loader.
 */
public class OtherImageLoadFeature extends GlideImageLoadFeature {
}
