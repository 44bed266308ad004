package com.alibaba.triver.triver_shop.weexview;

import com.taobao.weex.WXSDKInstance;

/** The Weex page instance that the shop prefetch pre-renders, kept for the shop page that shows it. */
public class WeexInstanceCache {
    private static volatile WXSDKInstance cached;

    public static void cache(WXSDKInstance instance) {
        cached = instance;
    }
}
