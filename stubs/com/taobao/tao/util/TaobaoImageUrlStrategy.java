/*
 * Stand-in for the image SDK's url strategy (com.taobao.tao.util.TaobaoImageUrlStrategy): the
 * picture qualities a CDN url may ask for (non: none).
 */
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        q50, q75, q90,
        /** the picture as it is, without a quality suffix */
        non
    }
}
