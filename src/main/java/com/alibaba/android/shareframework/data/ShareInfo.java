/*
 * Mutable holder of the content to share: text, link, thumbnail, image and video, read by share
 * plugins.
 */
package com.alibaba.android.shareframework.data;

import android.graphics.Bitmap;

public class ShareInfo {
    public String mTitle;

    public String mContent;

    public Bitmap mThumbBmp;

    public int mThumbResId;
    
    public String mUrl;
    
    public Bitmap mImageBitmap;
    
    public String mImageUrl;
    
    public String mVideoUrl;
}
