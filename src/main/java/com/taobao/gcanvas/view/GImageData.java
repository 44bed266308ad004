package com.taobao.gcanvas.view;

/**
 * RGBA pixels of a canvas area, as getImageData reads and putImageData writes them.
 */
public class GImageData {
    public int width;
    public int height;
    public byte[] pixels;
}
