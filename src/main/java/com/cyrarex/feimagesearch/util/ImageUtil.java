package com.cyrarex.feimagesearch.util;

/**
 * Brightness of camera frames.
 */
public class ImageUtil {

    /**
     * The mean luminance of an NV21 frame's Y plane, from 0 (black) to 1 (white), read on a grid of
     * about 100 x 100 samples; -1 when the buffer is smaller than the frame's Y plane.
     */
    public static float calculateDarkIndex(byte[] yuvData, int width, int height) {
        if (yuvData == null || width <= 0 || height <= 0 || yuvData.length < width * height) {
            return -1;
        }
        int stepX = Math.max(1, width / 100);
        int stepY = Math.max(1, height / 100);
        long sum = 0;
        int count = 0;
        for (int y = 0; y < height; y += stepY) {
            for (int x = 0; x < width; x += stepX) {
                sum += yuvData[y * width + x] & 0xff;
                count++;
            }
        }
        return sum / (255f * count);
    }
}
