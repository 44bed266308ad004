/*
 * Defines a pluggable image loader. A caller fills a LoadParmas with listeners, placeholder and
 * error resources, quality, grey flag and size limits, then passes it with the target view and URL
 * to load. load returns a handle of whatever type T the implementation chooses.
 */
package com.alibaba.mobileim.fundamental.widget.image.load;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;

public interface IImageLoader<T> {

    /**
     * Quality codes for imageQuality; a new LoadParmas starts at THUMAIL.
     */
    public final int ORIGINAL = 2;
    public final int THUMAIL = 1;

    static final class LoadParmas {
        public BaseImageLoadFeature.LoadSuccListener succListener;
        public BaseImageLoadFeature.LoadFailListener failListener;
        public BaseImageLoadFeature.LoadProgressListener loadProgressListener;
        /** 图片失败资源 **/
        public int errorId;
        /** 默认图片 **/
        public Drawable defaultDrawable;
        /** 是否只是下缩略图 不考虑分享存储 相册 **/
        public int imageQuality = THUMAIL;
        /** 加载一个object **/
        public Object object;
        /** 是否为灰度图 **/
        public boolean grey;
        public String url;
        /** 加载图片限制宽度 **/
        public int limitWidth;
        /** 加载图片限制高度 **/
        public int limitHeight;

        /** 默认图片资源 **/
        public int defaultId;
        public boolean considerExif = false;
    }

    T load(ImageView imageView, String url, LoadParmas parmas);
}
