package com.alibaba.mobileim.utility.download;

import com.alibaba.mobileim.YWChannel;

import java.io.File;

/**
 * 按类型生成下载参数
 */
public class FileDownloadParamFactory {
    /** 短视频录制用的动态库 */
    public static final int TYPE_SHORT_VIDEO_SO = 1;

    /**
     * The short video library goes to files/shortvideo/ of the app. Its download address is set
     * through setShortVideoSoUrl; until then there is none and the download fails.
     */
    private static String sShortVideoSoUrl;

    public static void setShortVideoSoUrl(String url) {
        sShortVideoSoUrl = url;
    }

    public static FileDownloadParam createParam(int type) {
        if (type == TYPE_SHORT_VIDEO_SO) {
            File dir = new File(YWChannel.getApplication().getFilesDir(), "shortvideo");
            return new FileDownloadParam(type, sShortVideoSoUrl, dir.getAbsolutePath(), "libshortvideo.so");
        }
        return null;
    }
}
