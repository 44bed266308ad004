/*
 * Pastes a QR code bitmap onto a source image and crops candidate QR regions back out of images.
 * Embedding puts the code at a fixed offset from the bottom-right corner, draws both bitmaps onto
 * a new bitmap of the source's size, and recycles both inputs. Extraction crops a region measured
 * back from the bottom-right corner, either scaled from a 750-pixel-wide reference layout or with
 * caller-given sizes. Each method returns null when its bounds check fails.
 */
package com.taobao.share.watermark;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class QRCodeWatermarkUtility {

    /*分享二维码在bitmap中的大小*/
    private static int QRCODE_SIZE = 124;

    /**
     * 将二维码嵌入到原图中
     */
    public static Bitmap addQRCodeToImage(Bitmap srcBmp, Bitmap qrBmp) {
        int wWidth = srcBmp.getWidth();
        int hHeight = srcBmp.getHeight();
        int qrWidth = qrBmp.getWidth();
        int qrHeight = qrBmp.getHeight();
        //右下角
        //距离右边 25 df(align_right), 距离底部 81 df(align_bottom)
        int x = wWidth - qrWidth - 25;
        int y = hHeight - qrHeight - 81;

        // Example: a 750x1334 source with a 124x124 code gives x = 750 - 124 - 25 = 601 and y =
        // 1334 - 124 - 81 = 1129; the overload does the bounds checks and may return null.
        return addQRCodeToImage(srcBmp, qrBmp, x, y);
    }

    /**
     * 将二维码嵌入到原图中
     *
     * @param x      x轴起始坐标点
     * @param y      y轴起始坐标点
     */
    public static Bitmap addQRCodeToImage(Bitmap srcBmp, Bitmap qrbmp,
                                          int x, int y) {

        // On these early returns nothing is drawn and neither input is recycled, so the caller
        // still owns both bitmaps.
        if (srcBmp.getWidth() < qrbmp.getWidth() || srcBmp.getHeight() < qrbmp.getHeight()) {
            return null;
        }
        if (srcBmp.isRecycled() || qrbmp.isRecycled()) {
            return null;
        }
        int wWidth = srcBmp.getWidth();
        int hHeight = srcBmp.getHeight();
        int qrWidth = qrbmp.getWidth();
        int qrHeight = qrbmp.getHeight();

        // x may be at most the source width minus the code width so the code lies fully inside; a
        // 750-wide source and a 124-wide code allow x up to 626.
        if (x > wWidth - qrWidth || y > hHeight - qrHeight) {//超出原图原图
            return null;
        }

        // The output takes the source's size and pixel config; the source is drawn first so the
        // code covers it at (x, y).
        Bitmap cb = Bitmap.createBitmap(wWidth, hHeight, srcBmp.getConfig());
        Canvas cv = new Canvas(cb);
        cv.drawBitmap(srcBmp, 0, 0, null);
        cv.drawBitmap(qrbmp, x, y, null);
        // The save is undone at once by restore, so no canvas state lasts; the pixels are already
        // in cb.
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();
        // 释放原始图片内存空间, 如果要进行更多处理可以再进行创建, 否则自行释放
        if (!srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        if (!qrbmp.isRecycled()) {
            qrbmp.recycle();
        }
        return cb;

    }

    /**
     * 从图片中提取二维码(设定截取宽高)
     */
    public static Bitmap getQRCodeFromImage(Bitmap bmp, int x, int y, int sliceSize) {
        /*按比例适配*/
        float ratio = bmp.getWidth() / 750f;
        // Example: a 1500-wide image gives ratio 2, so the default arguments 149, 205 and 124
        // become x 298, y 410 and slice 248; the compound assignments truncate the float products
        // back to int.
        sliceSize *= ratio;
        x *= ratio;
        y *= ratio;
        if (sliceSize <= bmp.getWidth() && sliceSize <= bmp.getHeight() && x < bmp.getWidth() && y <= bmp.getHeight()) {
            // The crop's top-left lies x pixels left of the right edge and y pixels above the
            // bottom edge, and the crop is a sliceSize square.
            return Bitmap.createBitmap(bmp, bmp.getWidth() - x, bmp.getHeight() - y, sliceSize, sliceSize);
        }
        return null;
    }

    /**
     * 获取二维码(设定坐标以及宽高)
     */
    public static Bitmap getQRCodeFromImage(Bitmap bmp, int x, int y, int width, int height) {
        // Unlike the overload above, the values are used unscaled; x and y are again distances
        // back from the right and bottom edges.
        if (x <= bmp.getWidth() && y <= bmp.getHeight() && width <= bmp.getWidth() && height <= bmp.getHeight()) {
            return Bitmap.createBitmap(bmp, bmp.getWidth() - x, bmp.getHeight() - y, width, height);
        }
        return null;

    }

    /**
     * 从图片中提取二维码(默认截取宽高)
     */
    public static Bitmap getQRCodeFromImage(Bitmap bmp) {
        /*距离右边 25 df, 距离底部 81 df*/
        Bitmap cb = getQRCodeFromImage(bmp, 25 + QRCODE_SIZE, 81 + QRCODE_SIZE, QRCODE_SIZE);
        // The offsets include the code size, so on a 750-wide image the crop starts 149 left of
        // the right edge and 205 above the bottom, where the one-argument addQRCodeToImage places
        // a 124-pixel code.
        return cb;
    }


}
