/*
 * Loader that fetches nothing: loadImage returns null and asyncLoadImage immediately hands a null
 * response to the callback.
 */
package com.taobao.phenix.impl;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

public class PackageLoader implements ILoader {

    @Override
    public ImageResponse loadImage(String url, int bizCode, Map<String, String> headers) {
        return null;
    }

    @Override
    public void asyncLoadImage(String url, int bizCode, Map<String, String> headers, ImageResponseCallback responseCallback){
        responseCallback.onResponse(null);
    }

}
