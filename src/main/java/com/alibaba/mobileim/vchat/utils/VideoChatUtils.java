/*
 * Blurs a mutable ARGB_8888 copy of the input with a box filter, run first along rows into tmp and
 * then along columns back into pix; the source bitmap is left as it was.
 */
package com.alibaba.mobileim.vchat.utils;

import android.graphics.Bitmap;

/**
 * 音视频聊天界面的工具：头像模糊背景
 */
public class VideoChatUtils {

    /**
     * 返回bitmap的模糊副本（水平、垂直两遍盒式模糊），radius小于1或bitmap为空时返回null。
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        if (bitmap == null || radius < 1) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = out.getWidth();
        int h = out.getHeight();
        int[] pix = new int[w * h];
        out.getPixels(pix, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        blurPass(pix, tmp, w, h, radius, true);
        blurPass(tmp, pix, w, h, radius, false);
        out.setPixels(pix, 0, w, 0, 0, w, h);
        return out;
    }

    private static void blurPass(int[] src, int[] dst, int w, int h, int radius, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // Near the edges the window is clipped and n shrinks, so edge pixels average fewer
                // neighbours; e.g. radius 1 over channel values 0, 90, 180 gives 45, 90, 135.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = horizontal ? src[line * w + k] : src[k * w + line];
                    // Alpha uses an unsigned shift, and each channel is masked to 0..255 before
                    // summing.
                    a += (c >>> 24) & 0xff;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                int idx = horizontal ? line * w + i : i * w + line;
                dst[idx] = ((int) (a / n) << 24) | ((int) (r / n) << 16) | ((int) (g / n) << 8) | (int) (b / n);
            }
        }
    }
}
