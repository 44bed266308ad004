package com.taobao.phenix.intf;

import com.taobao.phenix.impl.ImageResponse;
import com.taobao.phenix.impl.ImageResponseCallback;

import java.util.Map;

/**
 * 用来定制 Phenix 使用的下载器
 * 
 */
public interface ILoader {

    /**
     * 同步图片数据加载
     */
    ImageResponse loadImage(String url, int bizCode, Map<String, String> headers);

    /**
     * 异步图片数据加载
     */
    void asyncLoadImage(String url, int bizCode, Map<String, String> headers, ImageResponseCallback responseCallback);

}
