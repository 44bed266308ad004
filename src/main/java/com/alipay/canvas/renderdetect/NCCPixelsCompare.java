/*
 * Scores how alike two RGBA pixel buffers are, laid out as 4 bytes per pixel in row order. compare
 * delegates to diffRGBA, which compares alpha and alpha-weighted colour separately and blends the
 * two scores. The private helpers read single channels through getRGBValue, which uses the same
 * 4-byte layout.
 */
package com.alipay.canvas.renderdetect;

/**
 * 比对两个像素点集合相似度
 **/
public class NCCPixelsCompare {

    public static float compare(byte[] rgb1, byte[] rgb2, int w, int h) {
        return diffRGBA(rgb1, rgb2, w, h);
    }

    public static float diffRGBA(byte[] rgb1, byte[] rgb2, int w, int h) {
        long diffA = 0, diffRGB = 0;
        // Both counters start at 1, so the divisions below never divide by zero.
        long cntA = 1, cntRGB = 1;
        // 遍历比较每一个像素
        for (int idy = 0; idy < h; idy++) {
            for (int idx = 0; idx < w; idx++) {
                // This is the byte offset (y*w + x)*4; for example, w=10, x=2 and y=1 give 48,
                // with alpha at 51. Both arrays need at least 4*w*h bytes.
                int pixelIdx = ((idy *  w) << 2) + (idx << 2);
                int aIdx = pixelIdx + 3;
                int a1 = getUnsignedByte(rgb1[aIdx]);
                int a2 = getUnsignedByte(rgb2[aIdx]);
                if (a1 != a2) {
                    cntA++;
                    diffA += (a1 - a2) * (a1 - a2);
                }
                // Colour counts only where at least one pixel is not fully transparent.
                // Multiplying by alpha/255 makes colour differences under low alpha count less.
                if (a1 > 0 || a2 > 0) {
                    cntRGB++;
                    for (int idc = 0; idc < 3; idc++) {
                        float color1 = getUnsignedByte(rgb1[pixelIdx + idc]) * (a1 / 255.0f);
                        float color2 = getUnsignedByte(rgb2[pixelIdx + idc]) * (a2 / 255.0f);
                        diffRGB += (color1 - color2) * (color1 - color2);
                    }
                }
            }

        }
        // 根据RGB，Alpha的差异，计算相似度
        float sim1 = 1 - diffA / (cntA * 255.0f * 255.0f);
        // Each sum is at most (count-1) times its maximum, so both scores lie in (0, 1]. Identical
        // buffers give 1 for both.
        float sim2 = 1 - diffRGB / (cntRGB * 255.0f * 255.0f * 3);
        float ansA = Math.min(sim1, sim2);
        float ansB = Math.max(sim1, sim2);

        // The lower score gets weight 0.8, so a mismatch in either part dominates. For example,
        // sim1=1 and sim2=0.5 give 0.5*0.8 + 1*0.2, which is 0.6.
        return  ansA * 0.8f + ansB * 0.19999999f;
    }

    /**
     * Returns 1 minus the ratio of summed sqrt(|a²-b²|) to summed sqrt(a²+b²) for one channel.
     * Each square root is truncated when added to the int sums. If every value is zero, the result
     * is NaN.
     */
    private static float compThumbnail(byte[] rgb1, byte[] rgb2, int h, int w, int type) {
        int minSum = 0, maxSum = 0, point = 0;
        // 遍历比较每一个像素
        for (int idy = 0; idy < h; idy++) {
            for (int idx = 0; idx < w; idx++) {
                int red1 = getRGBValue(rgb1, point, type);
                int red2 = getRGBValue(rgb2, point, type);
                minSum += Math.sqrt(Math.abs(red1 * red1 - red2 * red2));
                maxSum += Math.sqrt(Math.abs(red1 * red1 + red2 * red2));
                point++;
            }

        }
        // 根据两个RGB像素的差值与总RGB像素的占比作为相似度阐述
        return 1 - minSum / 1.0f / maxSum;
    }

    private static void meanData(byte[] data, int width, int height, int type, float[] out) {
        int pointer = 0, idx = 0, idy = 0, sum = 0;
        // 获取像素总和
        for (idy = 0; idy < height; idy++) {
            for (idx = 0; idx < width; idx++) {
                sum += getRGBValue(data, pointer, type);
                pointer++;
            }
        }
        // 计算像素均值
        float meanDiv = sum / 1.0f / (width * height);
        pointer = 0;
        // 每个像素减去均值
        for (idy = 0; idy < height; idy++) {
            for (idx = 0; idx < width; idx++) {
                setBufValue(out,pointer, getRGBValue(data,pointer,type) - meanDiv);
                pointer++;
            }

        }

    }


    //获取某个颜色的像素值 0：red，1：green，2：blue
    private static int getRGBValue(byte[] data, int p, int type) {
        // p is a pixel index and type is the channel offset 0 to 2, so pixel 3, blue, reads byte
        // 14.
        return getUnsignedByte(data[(p << 2) + type]);
    }

    //设置某个颜色的像素值 0：red，1：green，2：blue
    private static void setRGBValue(byte[] data, int p, int type, int value) {
        data[(p << 2) + type] = (byte) value;
    }

    private static void setBufValue(float[] buf, int p, float value) {
        buf[p] = value;
    }

    private static float getBufValue(float[] buf, int p, float value) {
        return buf[p];
    }

    private static int getUnsignedByte(byte b)
    {
        int ret = b;
        // Maps the signed byte to 0 to 255; for example, (byte)0xF0, which is -16, becomes 240.
        return 0xFF & ret;
    }

}
