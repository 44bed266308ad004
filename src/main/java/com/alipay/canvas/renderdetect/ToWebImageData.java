/*
 * Plain holder for one image sent to the detection page; the constructor sets every field, and all
 * fields stay public.
 */
package com.alipay.canvas.renderdetect;

/**
 * 传给检测网页的一张图片：id、尺寸和png的base64（过大的图片不编码，为空串）
 */
public class ToWebImageData {
    public String id;
    public int width;
    public int height;
    public String base64;

    public ToWebImageData(String id, int width, int height, String base64) {
        this.id = id;
        this.width = width;
        this.height = height;
        this.base64 = base64;
    }
}
