package com.alibaba.mobileim.utility;

import com.alibaba.wxlib.config.StorageConstant;

/**
 * IM 界面层共用的常量
 */
public class IMConstants {
    /**
     * 聊天图片的本地缓存目录，左右两侧的图片共用（与 IMImageCache 的目录一致）
     */
    public static String rootPath = StorageConstant.getFilePath();
}
