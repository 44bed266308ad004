package com.taobao.android.interactive_common.model;

/**
 * The picture that a floating layer opens from and shrinks back to: its url and its place and size
 * on the page that opened the layer, in pixels.
 */
public class CXAnimModel {
    public String imgUrl;
    public int positionX;
    public int positionY;
    public int width;
    public int height;
}
