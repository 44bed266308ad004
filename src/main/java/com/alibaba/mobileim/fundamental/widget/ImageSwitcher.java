package com.alibaba.mobileim.fundamental.widget;

/**
 * 图片控件开关
 */
public class ImageSwitcher {

    /** gif 用 WXNetworkImageView 播放（否则用系统 Movie 方式） */
    public static boolean useWxGifView = true;

    /** 头像用 ContactHeadParser 解析后的地址加载 */
    public static boolean useWxHeadImageLoader = true;
}
