/*
 * Finds local copies of chat images and records which of them are full originals. Images live in
 * the shared picture directory under the url's file name or its MD5 name, and a url can also be a
 * local path. An empty tag file named after the url's MD5 plus "_original" marks that the original
 * is stored there. generateTagHasOriginalImageFile writes the tag only for urls carrying the
 * original marker, and hasOriginalImageFile and isNeedOriginalButNoLocalOne check for it.
 */
package com.alibaba.mobileim.utility;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.IOException;

/**
 * 原图相关的本地文件处理：图片按 url 的 md5 存在图片目录下；下载到的是原图时，旁边放一个标签文件
 * （md5 + "_original"），以区分同一 url 下存的大图。
 */
public class OriginalImageRelatedProcesser {

    private static final String TAG = "OriginalImageRelatedProcesser";

    private static final String ORIGINAL_TAG_SUFFIX = "_original";

    /**
     * url 对应的本地图片文件：图片目录下以文件名或 md5 命名的文件，或者 url 本身就是本地文件；都没有时返回 null
     */
    public static String getLocalImageFilePath(String url) {
        // Lookup order: the plain file name in the picture directory, then the MD5 name, then the
        // url itself as a path; the first existing regular file wins.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String dir = StorageConstant.getFilePath();
        String fileName = WXUtil.getFileName(url);
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(dir, fileName);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        String md5Name = WXUtil.getMD5FileName(url);
        if (md5Name != null) {
            File file = new File(dir, md5Name);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        File local = new File(url);
        if (local.isFile()) {
            return local.getAbsolutePath();
        }
        return null;
    }

    /**
     * 本地已有的原图文件；没有时返回 null。自己发的图片（url 是本地文件）就是原图。
     */
    public static String getLocalOriginalImageFilePath(YWImageMessageBody body) {
        if (body == null) {
            return null;
        }
        String url = body.getOriContent();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // A local path stands for the sender's own image, which needs no tag.
        if (new File(url).isFile()) {
            return url;
        }
        String path = getLocalImageFilePath(url);
        // A cached file only counts when the tag exists; without it the file may be a smaller
        // version stored under the same name.
        if (path != null && hasOriginalImageFile(url)) {
            return path;
        }
        return null;
    }

    /**
     * url 带原图标记（YWOriginalImage=1），即要显示原图
     */
    public static boolean isURLAndMeansWantToShowOriginal(String url) {
        // A plain substring check, so the marker counts anywhere in the url.
        return url != null && url.contains("YWOriginalImage=1");
    }

    /**
     * 要的是原图，但本地文件不是原图（没有原图标签）
     */
    public static boolean isNeedOriginalButNoLocalOne(String md5Name, String url) {
        // Only urls with the marker and a non-empty md5Name can need a download; the tag file is
        // named after md5Name, which the caller supplies.
        if (!isURLAndMeansWantToShowOriginal(url) || TextUtils.isEmpty(md5Name)) {
            return false;
        }
        if (new File(url).isFile()) {
            return false;
        }
        // Returns true when the tag file is missing.
        return !new File(StorageConstant.getFilePath(), md5Name + ORIGINAL_TAG_SUFFIX).exists();
    }

    /**
     * 原图已下载到本地：加上原图标签
     */
    public static void generateTagHasOriginalImageFile(String url) {
        // Without the marker the download was not an original, so no tag is written.
        if (!isURLAndMeansWantToShowOriginal(url)) {
            return;
        }
        String md5Name = WXUtil.getMD5FileName(url);
        if (md5Name == null) {
            return;
        }
        File tag = new File(StorageConstant.getFilePath(), md5Name + ORIGINAL_TAG_SUFFIX);
        try {
            // An existing tag is kept; a failed create is only logged.
            if (!tag.exists() && !tag.createNewFile()) {
                WxLog.w(TAG, "cannot create " + tag);
            }
        } catch (IOException e) {
            WxLog.w(TAG, "generateTagHasOriginalImageFile", e);
        }
    }

    /**
     * The MD5 comes from the full url, so the tag is found only for the same url, marker included,
     * that generateTagHasOriginalImageFile was given.
     */
    private static boolean hasOriginalImageFile(String url) {
        String md5Name = WXUtil.getMD5FileName(url);
        return md5Name != null && new File(StorageConstant.getFilePath(), md5Name + ORIGINAL_TAG_SUFFIX).exists();
    }
}
