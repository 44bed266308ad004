/*
 * Stand-in for the image SDK's url strategy (com.taobao.tao.util.TaobaoImageUrlStrategy): the
 * picture qualities a CDN url may ask for.
 */
package com.taobao.tao.util;

public class TaobaoImageUrlStrategy {

    public enum ImageQuality {
        q50, q75, q90
    }
}
