package com.taobao.htao.android.common.imageloader.strategy;

import android.content.Context;

import com.taobao.htao.android.common.imageloader.util.ImageUrlUtil;

/**
 * Picks the CDN image size for a view: the smallest size the CDN serves that covers the view's
 * width, so the loader does not fetch the full picture.
 */
public class TaobaoImageUrlStrategy {
    /** Square sizes that the image CDN serves, ascending. */
    private static final int[] CDN_SIZES = {60, 80, 100, 120, 160, 200, 240, 290, 310, 360, 430, 480, 540, 600, 640, 720, 790};

    private static final TaobaoImageUrlStrategy INSTANCE = new TaobaoImageUrlStrategy();

    private int mScreenWidth;

    public static TaobaoImageUrlStrategy getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The url resized to the CDN size for width pixels; urls the CDN does not resize stay. */
    public String decideUrl(String url, int width) {
        if (url == null || width <= 0) {
            return url;
        }
        if (mScreenWidth > 0 && width > mScreenWidth) {
            width = mScreenWidth;
        }
        int size = CDN_SIZES[CDN_SIZES.length - 1];
        for (int cdnSize : CDN_SIZES) {
            if (cdnSize >= width) {
                size = cdnSize;
                break;
            }
        }
        return ImageUrlUtil.changeURLToSize(url, size, ImageUrlUtil.NO_CJ);
    }
}
