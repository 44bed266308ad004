/*
 * Converts a bitmap to grayscale bytes on the calling thread, then, only for an Activity context,
 * asks an IQRCodeParser found through Services.get on a background AsyncTask whether those bytes
 * form a QR code. The answer goes to QRCodeParseListener.setResult after the task, on the main
 * thread. Any other context gets false at once, with no parser call.
 */
package com.taobao.share.aidl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.RemoteException;

import com.taobao.android.service.Services;

/**
 * 用于判断一个图片二维码
 */
public class QRCodeChecker {

    private static final String TAG = "QRCodeChecker_Tag";

    /**
     * 检查一个Bitmap是否是二维码
     * 如果是Activity ，则异步返回结果
     * 如果不是Activity ，则返回false，不做耗时操作
     *
     * @param context
     * @param bmp
     * @param listener
     */
    public static void checkQRCode(final Context context, Bitmap bmp, final QRCodeParseListener listener) {
        // Null input returns without ever calling the listener, so the caller gets no result at
        // all.
        if (listener == null || bmp == null || context == null)
            return;

        int[] pixels;
        final int width = bmp.getWidth();
        final int height = bmp.getHeight();
        // One int per pixel in row-major order, with stride equal to width, so row y starts at
        // y*width; a 100x50 bitmap gives 5000 entries.
        pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);

        final byte[] data = new byte[width * height];

        // 从像素中提取灰度值
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int gray = pixels[y * width + x];
                int R = ((gray >> 16) & 0xff);
                int G = ((gray >> 8) & 0xff);
                int B = ((gray) & 0xff);
                // Plain mean of R, G and B with alpha dropped: 0xFF306090 gives (48+96+144)/3 =
                // 96. Means above 127 read back negative as a Java byte but keep the same low 8
                // bits.
                data[y * width + x] = (byte) ((R + G + B) / 3);
            }
        }

        if (context instanceof Activity) {
            new AsyncTask<Void, Void, Boolean>() {

                @Override
                protected Boolean doInBackground(Void... params) {
                    try {
                        IQRCodeParser parser = Services.get(context, IQRCodeParser.class);
                        // A missing parser or a RemoteException both end in false.
                        if (parser != null)
                            return parser.isQRCode(data, width, height);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    return false;
                }

                @Override
                protected void onPostExecute(Boolean result) {
                    listener.setResult(result);
                }
            }.execute();
        }else{
            listener.setResult(false);
        }
    }


    public interface QRCodeParseListener {
        void setResult(boolean isQRCode);
    }
}
