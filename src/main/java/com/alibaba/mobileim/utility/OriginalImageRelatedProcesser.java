package com.alibaba.mobileim.utility;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;

/**
 * 原图-界面层处理：图片缓存在 StorageConstant.getFilePath() 下（文件名为URL中的文件名，
 * 没有时为URL的MD5名）；原图下载到本地后，在同目录留一个标签文件，表示本地已有原图
 *
 * @see com.alibaba.util.OriginalImageRelatedProtocolProcesser
 */
public class OriginalImageRelatedProcesser {
    private static final String ORIGINAL_TAG_SUFFIX = ".original";

    /**
     * URL 是网络地址且带 YWShowOriginal=1，即要显示原图
     */
    public static boolean isURLAndMeansWantToShowOriginal(String url) {
        return !TextUtils.isEmpty(url) && URLUtil.isNetworkUrl(url) && url.contains("YWShowOriginal=1");
    }

    /**
     * 本地缓存的图片文件路径，没有缓存返回 null
     */
    public static String getLocalImageFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        File file = new File(StorageConstant.getFilePath(), WXUtil.getFileName(url));
        if (!file.isFile()) {
            file = new File(StorageConstant.getFilePath(), WXUtil.getMD5FileName(url));
        }
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * 给已下载到本地的原图留标签
     */
    public static void generateTagHasOriginalImageFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        IMFileUtilBasic.writeFile(getOriginalTagFile(WXUtil.getMD5FileName(url)), "a".getBytes());
    }

    /**
     * 要显示原图，但本地还没有原图
     */
    public static boolean isNeedOriginalButNoLocalOne(String md5Name, String url) {
        return isURLAndMeansWantToShowOriginal(url) && !getOriginalTagFile(md5Name).exists();
    }

    /**
     * 本地已有原图时返回其路径，否则返回 null
     */
    public static String getLocalOriginalImageFilePath(YWImageMessageBody body) {
        if (body == null) {
            return null;
        }
        String url = body.getOriContent();
        if (TextUtils.isEmpty(url) || !getOriginalTagFile(WXUtil.getMD5FileName(url)).exists()) {
            return null;
        }
        return getLocalImageFilePath(url);
    }

    private static File getOriginalTagFile(String md5Name) {
        return new File(StorageConstant.getFilePath(), md5Name + ORIGINAL_TAG_SUFFIX);
    }
}
