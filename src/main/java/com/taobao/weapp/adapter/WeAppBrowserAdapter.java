package com.taobao.weapp.adapter;

import java.io.Serializable;
import java.util.Map;

/**
 * 浏览器适配器接口: opens a link of a page.
 */
public interface WeAppBrowserAdapter {

    void gotoBrowser(String url, String title, boolean isH5, boolean isShowTaootherApps,
            Map<String, Serializable> noScentBucketParams, Map<String, Serializable> params);
}
