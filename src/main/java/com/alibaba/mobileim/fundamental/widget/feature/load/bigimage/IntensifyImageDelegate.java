/*
 * Decodes a local image file off the main thread for one host ImageView. load cancels any earlier
 * task and sizes the decode from the larger of the host and screen dimensions. It then samples,
 * decodes and rotates on a pool thread, and on the main thread shows the bitmap and reports
 * through DecodeCallback. The last decoded bitmap is kept so that show can put it back on the
 * host.
 */
package com.alibaba.mobileim.fundamental.widget.feature.load.bigimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.alibaba.mobileim.utility.IMImageUtils;
import com.alibaba.mobileim.utility.IMThumbnailUtils;

import java.io.File;

/**
 * 大图解码：在后台按屏幕尺寸采样解码本地图片文件（按 exif 方向旋转），再交给宿主显示
 */
public class IntensifyImageDelegate {

    public interface DecodeCallback {
        void onSuccess();

        void onFail();
    }

    private final ImageView mHost;
    private Bitmap mBitmap;
    private AsyncTask<String, Void, Bitmap> mTask;

    public IntensifyImageDelegate(ImageView host) {
        mHost = host;
    }

    public void load(final String path, final DecodeCallback callback) {
        // Only the newest request should deliver: a cancelled AsyncTask runs onCancelled instead
        // of onPostExecute.
        if (mTask != null) {
            mTask.cancel(true);
        }
        DisplayMetrics dm = mHost.getResources().getDisplayMetrics();
        // The screen size is used when the host is not laid out yet and reports width 0.
        final int maxWidth = Math.max(mHost.getWidth(), dm.widthPixels);
        final int maxHeight = Math.max(mHost.getHeight(), dm.heightPixels);
        mTask = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return decode(params[0], maxWidth, maxHeight);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                mTask = null;
                if (bitmap == null) {
                    if (callback != null) {
                        callback.onFail();
                    }
                    return;
                }
                mBitmap = bitmap;
                mHost.setImageBitmap(bitmap);
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        };
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
    }

    /**
     * 再次显示最后解码的图片
     */
    public void show() {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mHost.setImageBitmap(mBitmap);
        }
    }

    private static Bitmap decode(String path, int maxWidth, int maxHeight) {
        // A null path, or a path that is not a regular file, fails without touching the decoder.
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Non-positive bounds mean the file could not be read as an image.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Doubles the sample while halving again still leaves either side at or above its bound.
        // For a 4000x3000 file with bounds 1080x1920, 4000/2 = 2000 >= 1080 gives 2; then 4000/4 =
        // 1000 and 3000/4 = 750 are both below, so the file decodes at 2000x1500.
        while (options.outWidth / (sample * 2) >= maxWidth || options.outHeight / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, decodeOptions);
            return IMThumbnailUtils.rotateBitmap(bitmap, IMImageUtils.getOrientation(path, null, null));
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
