/*
 * Holds one decoded gif frame and how long it stays on screen.
 */
package com.alibaba.mobileim.fundamental.graphic;

import android.graphics.Bitmap;

/**
 * gif 的一帧：图像和显示时长（毫秒）
 */
public class GifFrame {

    public Bitmap image;

    /**
     * GifView shows a frame whose delay is zero or negative for 100 ms.
     */
    public int delay;

    public GifFrame nextFrame;

    public GifFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
