/*
 * Builds image thumbnails. The loaders first decode only the image bounds, then pick a
 * power-of-two sample size in sampledOptions and decode again at that reduced size. They can then
 * rotate the result and write it as JPEG or PNG through writeBitmap.
 * getResizedDimensionOfThumbnailForImageView works out a bubble size plus a centred crop origin,
 * and getCropAndScaledBitmap takes that origin to produce the final bitmap. Out-of-memory errors
 * are logged; the bitmap helpers then return their input, and the loaders return null.
 */
package com.alibaba.mobileim.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.wxlib.config.StorageConstant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片缩略图：按尺寸采样解码、旋转、裁剪缩放，并存成文件
 */
public class IMThumbnailUtils {

    private static final String TAG = "IMThumbnailUtils";

    /**
     * 按文件头判断图片类型：GIF、JPG、PNG、BMP、WEBP，不认识的返回空串
     */
    public static String getType(byte[] data) {
        // The shortest signature checked needs four bytes; WEBP also needs twelve, so short input
        // falls through to the empty string.
        if (data == null || data.length < 4) {
            return "";
        }
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            return "GIF";
        }
        // Bytes are masked with 0xff because Java bytes are signed and would never equal values
        // above 127.
        if ((data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) {
            return "JPG";
        }
        if ((data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') {
            return "PNG";
        }
        if (data[0] == 'B' && data[1] == 'M') {
            return "BMP";
        }
        if (data.length >= 12 && data[0] == 'R' && data[1] == 'I' && data[2] == 'F' && data[3] == 'F'
                && data[8] == 'W' && data[9] == 'E' && data[10] == 'B' && data[11] == 'P') {
            return "WEBP";
        }
        return "";
    }

    /**
     * 旋转 degree 度；0 度或失败时返回原图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        // Multiples of 360, including 0 and negative ones, skip the copy and return the same
        // object.
        if (bitmap == null || degree % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        try {
            // The filter flag smooths the rotated pixels; on success a new bitmap is returned and
            // the caller still owns the source.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            WxLog.w(TAG, "rotateBitmap", e);
            return bitmap;
        }
    }

    /**
     * 聊天气泡里显示的尺寸：[0]目标宽 [1]目标高 [2]截取图片X起始位置 [3]截取图片Y起始位置
     */
    public static int[] getResizedDimensionOfThumbnailForImageView(int width, int height) {
        // All four values stay 0 for non-positive input or when the packer gives no usable size,
        // and callers treat 0 as no result.
        int[] result = new int[4];
        if (width <= 0 || height <= 0) {
            return result;
        }
        int[] size = ImageMsgPacker.calculateScreenThumailSize(width, height);
        result[0] = size[0];
        result[1] = size[1];
        if (result[0] > 0 && result[1] > 0) {
            // 等比放大到覆盖目标尺寸，多出来的部分居中截掉
            float scale = Math.max(result[0] / (float) width, result[1] / (float) height);
            result[2] = Math.max(0, (int) ((width - result[0] / scale) / 2));
            result[3] = Math.max(0, (int) ((height - result[1] / scale) / 2));
        }
        return result;
    }

    /**
     * 从 (x, y) 起截取与目标宽高同比例的区域并缩放到 width x height；尺寸已经一致时返回原图
     */
    public static Bitmap getCropAndScaledBitmap(Bitmap bitmap, int width, int height, int x, int y, boolean recycleSource) {
        // Bad targets or an exact size match return the input itself, and recycleSource is then
        // ignored.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        // Continuing the 1000x500 to 200x200 example with x = 250 and y = 0: scale = 0.4,
        // cropWidth = min(750, 500) = 500 and cropHeight = min(500, 500) = 500. The matrix then
        // scales both sides by 0.4.
        float scale = Math.max(width / (float) bitmap.getWidth(), height / (float) bitmap.getHeight());
        int cropWidth = Math.min(bitmap.getWidth() - x, Math.round(width / scale));
        int cropHeight = Math.min(bitmap.getHeight() - y, Math.round(height / scale));
        // An origin at or past the bitmap edge leaves nothing to crop, so the input is returned.
        if (cropWidth <= 0 || cropHeight <= 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(width / (float) cropWidth, height / (float) cropHeight);
        Bitmap result;
        try {
            result = Bitmap.createBitmap(bitmap, x, y, cropWidth, cropHeight, matrix, true);
        } catch (OutOfMemoryError e) {
            WxLog.w(TAG, "getCropAndScaledBitmap", e);
            return bitmap;
        }
        // The identity check keeps the result from being recycled if createBitmap hands back the
        // source itself.
        if (recycleSource && result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    /**
     * 按聊天气泡尺寸设置 view 的宽高
     */
    public static void setImageViewSize(Bitmap bitmap, View view) {
        // Only the view's existing layout params are changed; a view without params is left alone.
        if (bitmap == null || view == null) {
            return;
        }
        int[] size = getResizedDimensionOfThumbnailForImageView(bitmap.getWidth(), bitmap.getHeight());
        if (size[0] <= 0 || size[1] <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = size[0];
        params.height = size[1];
        view.setLayoutParams(params);
    }

    /**
     * 相册图片：采样解码到不超过 maxWidth x maxHeight，旋转 degree 度，存到图片目录下的 fileName
     */
    public static Bitmap getImageThumbnailFromAlbum(Context context, Uri uri, int maxWidth, int maxHeight, String fileName, int degree) {
        if (context == null || uri == null) {
            return null;
        }
        // First pass: with inJustDecodeBounds only outWidth and outHeight are filled and no pixels
        // are allocated.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            // The bounds pass has consumed the stream, so it is closed and the uri is opened again
            // for the real decode.
            closeQuietly(in);
            options = sampledOptions(options.outWidth, options.outHeight, maxWidth, maxHeight);
            in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            bitmap = rotateBitmap(bitmap, degree);
            // Album thumbnails are always saved as JPEG, and saving happens after rotation, so the
            // file matches the returned bitmap.
            save(bitmap, fileName, false);
            return bitmap;
        } catch (IOException e) {
            WxLog.w(TAG, "getImageThumbnailFromAlbum", e);
        } catch (SecurityException e) {
            WxLog.w(TAG, "getImageThumbnailFromAlbum", e);
        } catch (OutOfMemoryError e) {
            WxLog.w(TAG, "getImageThumbnailFromAlbum", e);
        } finally {
            // Closing again here covers early failures; closing a stream twice has no further
            // effect.
            closeQuietly(in);
        }
        return null;
    }

    /**
     * 图片文件：采样解码到不超过 maxWidth x maxHeight，存到图片目录下的 fileName（isPng 为 false 时存 jpg）
     */
    public static Bitmap getImageThumbnail(File file, int maxWidth, int maxHeight, String fileName, boolean isPng) {
        if (file == null || !file.isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // If the bounds pass cannot read the file, outWidth and outHeight stay non-positive and
        // sampledOptions falls back to a sample size of 1.
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        options = sampledOptions(options.outWidth, options.outHeight, maxWidth, maxHeight);
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            save(bitmap, fileName, isPng);
            return bitmap;
        } catch (OutOfMemoryError e) {
            WxLog.w(TAG, "getImageThumbnail", e);
            return null;
        }
    }

    /**
     * 压缩图片文件：采样解码到不超过 maxWidth x maxHeight，旋转 degree 度，写到 savePath（完整路径）
     */
    public static Bitmap compressFileAndRotateToBitmapThumb(String filePath, int maxWidth, int maxHeight, int degree,
                                                            String savePath, boolean needSave, boolean isPng) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options = sampledOptions(options.outWidth, options.outHeight, maxWidth, maxHeight);
        try {
            Bitmap bitmap = rotateBitmap(BitmapFactory.decodeFile(filePath, options), degree);
            if (needSave && bitmap != null && savePath != null) {
                // Writes straight to savePath without creating its parent directory, and only when
                // saving is asked for and a bitmap was decoded.
                writeBitmap(bitmap, new File(savePath), isPng);
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            WxLog.w(TAG, "compressFileAndRotateToBitmapThumb", e);
            return null;
        }
    }

    /**
     * Doubles the sample size while half of the current decoded width or height is still at least
     * the limit. Example: 4000x3000 with a 1000x1000 limit gives 1, then 2 (2000 >= 1000), then 4
     * (1000 >= 1000), and stops at 8 because 500 and 375 are both below 1000. The result is 4,
     * which decodes to 1000x750. Any non-positive value gives 1.
     */
    private static BitmapFactory.Options sampledOptions(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        if (width > 0 && height > 0 && maxWidth > 0 && maxHeight > 0) {
            while (width / (sample * 2) >= maxWidth || height / (sample * 2) >= maxHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return options;
    }

    private static void save(Bitmap bitmap, String fileName, boolean isPng) {
        if (bitmap == null || fileName == null) {
            return;
        }
        // Files go into the shared picture directory, which is created here if it does not exist
        // yet.
        File dir = new File(StorageConstant.getFilePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        writeBitmap(bitmap, new File(dir, fileName), isPng);
    }

    private static void writeBitmap(Bitmap bitmap, File file, boolean isPng) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 applies to JPEG; PNG is lossless and ignores it.
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            WxLog.w(TAG, "writeBitmap", e);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Close failures are ignored so they cannot hide the result or error of the work that was
     * done.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
