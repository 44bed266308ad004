/*
 * Picks a loader from the URL's prefix and forwards the sync or async call to it. Each loader kind
 * is created lazily on first need and reused afterwards.
 */
package com.taobao.phenix.impl;

import android.content.Context;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

/**
 * Dispatcher for delegating image loading from URI
 *
 */
public class LoadDispatcher {
    Context context;
    FileLoader fileLoader;
    HttpLoader httpLoader;
    PackageLoader packageLoader;
    public LoadDispatcher(Context context){
        // Keeps the application context, or null when none is given, and hands it to HttpLoader.
        if(context != null)
            this.context = context.getApplicationContext();
    }
    private ILoader getLoader(String url){
        // url must not be null, and the checks run in order on the lowercased URL. http also
        // covers https, and // is tested before / so protocol-relative links go to HTTP while
        // other paths starting with / load as files. Any unmatched URL falls through to HTTP.
        if (url.toLowerCase().startsWith("http")){
            if(httpLoader == null)
                httpLoader = new HttpLoader(context);
            return httpLoader;
        }else if(url.toLowerCase().startsWith("file")){
            if(fileLoader == null)
                fileLoader = new FileLoader();
            return fileLoader;
        }else if (url.toLowerCase().startsWith("//")){
            if(httpLoader == null)
                httpLoader = new HttpLoader(context);
            return httpLoader;
        }else if(url.toLowerCase().startsWith("/")){
            if(fileLoader == null)
                fileLoader = new FileLoader();
            return fileLoader;
        }else if (url.toLowerCase().startsWith("package")){
            if(packageLoader == null)
                packageLoader = new PackageLoader();
            return packageLoader;
        }else{
            if(httpLoader == null)
                httpLoader = new HttpLoader(context);
            return httpLoader;
        }
    }

    public ImageResponse loadImage(String url, Map<String, String> pParam){
        // Uses bizId 0.
        return loadImage(url, 0, pParam);
    }

    public ImageResponse loadImage(String url, int bizId, Map<String, String> pParam){
        return getLoader(url).loadImage(url, bizId, pParam);
    }

    public void asyncLoadImage(String url, int bizId, Map<String, String> pParam, ImageResponseCallback responseCallback){
        getLoader(url).asyncLoadImage(url, bizId, pParam, responseCallback);
    }
}
