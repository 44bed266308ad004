// Stand-in for the maker's image pipeline (Phenix, com.taobao.phenix.volley.requests): one image load, decoded
// to at most the given size.
package com.taobao.phenix.volley.requests;

import com.taobao.phenix.intf.UrlImageInfo;
import com.taobao.phenix.toolbox.ImageLoader;

public class Request {
    private final UrlImageInfo mUrlImageInfo;
    final int mMaxWidth;
    final int mMaxHeight;
    final ImageLoader.ImageListener mListener;
    private volatile boolean mCanceled;

    public Request(UrlImageInfo urlImageInfo, int maxWidth, int maxHeight, ImageLoader.ImageListener listener) {
        mUrlImageInfo = urlImageInfo;
        mMaxWidth = maxWidth;
        mMaxHeight = maxHeight;
        mListener = listener;
    }

    public UrlImageInfo getUrlImageInfo() {
        return mUrlImageInfo;
    }

    public String getUrl() {
        return mUrlImageInfo.getUrl();
    }

    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }
}
