/*
 * Stand-in for the image SDK's url strategy (com.taobao.tao.util.TaobaoImageUrlStrategy): the
 * picture qualities a CDN url may ask for (non: none), and the url for a view's size, which the
 * app's own strategy (imageloader.strategy.TaobaoImageUrlStrategy) picks.
 */
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    private static final TaobaoImageUrlStrategy INSTANCE = new TaobaoImageUrlStrategy();

    public static TaobaoImageUrlStrategy getInstance() {
        return INSTANCE;
    }

    /** The url resized to the CDN size for size pixels; the config's business takes no other form here. */
    public String decideUrl(String url, int size, com.taobao.tao.image.ImageStrategyConfig config) {
        return com.taobao.htao.android.common.imageloader.strategy.TaobaoImageUrlStrategy.getInstance().decideUrl(url, size);
    }

    public enum ImageQuality {
        q50, q75, q90,
        /** the picture as it is, without a quality suffix */
        non
    }
}
