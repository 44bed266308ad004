// Stand-in for the image SDK's url decider (com.taobao.tao.util.ImageStrategyDecider), which picks
// the CDN size variant of a picture for a view; without the CDN rules the picture's own url is
// used; called members only.
package com.taobao.tao.util;

import com.taobao.tao.image.ImageStrategyConfig;

public class ImageStrategyDecider {

    /** A protocol-relative url ("//img...") gets https; otherwise the url is used as it is. */
    public static String decideUrl(String url, int width, int height, ImageStrategyConfig config) {
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }
}
