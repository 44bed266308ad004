package com.taobao.weapp.adapter;

/**
 * 图片质量: the quality that an image of a page is fetched in.
 */
public enum WeAppImageQuality {
    LOW, NORMAL, HIGH, ORIGINAL
}
