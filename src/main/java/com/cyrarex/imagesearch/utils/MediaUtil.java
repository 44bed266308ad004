package com.cyrarex.imagesearch.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.cyrarex.imagesearch.component.preview.AlbumImageVO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picture files of the image search.
 */
public class MediaUtil {

    /**
     * A blurred copy of the bitmap (the IM video chat's box blur); null for no bitmap or a radius below 1.
     */
    public static Bitmap fastBlur(Bitmap bitmap, int radius) {
        return com.alibaba.mobileim.vchat.utils.VideoChatUtils.fastBlur(bitmap, radius);
    }


    /**
     * The bitmap turned upright by its orientation, scaled by scaleX and scaleY (-1 mirrors), and
     * shrunk so that its longer side is at most maxSize (0: no limit); the source is recycled once
     * copied. The orientation is the album's turn in degrees (0, 90, 180, 270) or an EXIF
     * orientation code (0 undefined and 1 normal leave it as it is; 6, 3, 8 turn it by 90, 180, 270).
     */
    public static Bitmap bitmapResize(Bitmap src, int orientation, int scaleX, int scaleY, int maxSize) {
        return bitmapResize(src, orientation, scaleX, scaleY, maxSize, true);
    }

    /** As above; recycleSource false keeps the source bitmap usable. */
    public static Bitmap bitmapResize(Bitmap src, int orientation, int scaleX, int scaleY, int maxSize, boolean recycleSource) {
        if (src == null || src.isRecycled()) {
            return null;
        }
        int longer = Math.max(src.getWidth(), src.getHeight());
        float shrink = maxSize > 0 && longer > maxSize ? (float) maxSize / longer : 1f;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX * shrink, scaleY * shrink);
        matrix.postRotate(toDegrees(orientation));
        if (matrix.isIdentity()) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        if (recycleSource && result != src) {
            src.recycle();
        }
        return result;
    }

    private static int toDegrees(int orientation) {
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return orientation % 90 == 0 ? orientation : 0;
        }
    }

    /** The picture saved by saveCacheFile under this key, or null. */
    public static Bitmap getCache(Context context, String key) {
        File file = cacheFile(context, key);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    /** Saves the picture in the app's cache folder under the key (a picture's address). */
    public static void saveCacheFile(Context context, Bitmap bitmap, String key) {
        try (FileOutputStream out = new FileOutputStream(cacheFile(context, key))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException ignored) {
        }
    }

    private static File cacheFile(Context context, String key) {
        return new File(context.getCacheDir(), "is_" + Integer.toHexString(key.hashCode()) + ".jpg");
    }

    /**
     * Decodes the file at the largest power-of-two reduction that keeps both sides at least
     * desiredSize: a 4000 x 3000 photo for 352 comes back at 500 x 375. Null when the file is no image.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int desiredSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while (desiredSize > 0 && Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= desiredSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The album's newest picture by the time it was last changed, or null when the album is empty
     * or can't be read.
     */
    public static AlbumImageVO getAlbumFirstImage(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.DATE_MODIFIED},
                    null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            AlbumImageVO imageVO = new AlbumImageVO();
            imageVO.id = cursor.getString(0);
            imageVO.imgFilePath = cursor.getString(1);
            imageVO.lastUpdateTime = cursor.getString(2);
            return imageVO;
        } catch (Exception e) {
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The picture at path, decoded at 1/sampleSize and cut to width x height from its middle; null
     * when the file is no image.
     */
    public static Bitmap getExtractThumbnail(Context context, String path, int width, int height, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) {
            return null;
        }
        return ThumbnailUtils.extractThumbnail(source, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }

    /** Saves bitmap as a new picture in the gallery's albumName folder; its uri, or null on failure. */
    public static Uri savePhotoToGallery(Context context, String albumName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        return com.taobao.search.smartpiece.facetime.MediaUtil.savePhotoToGallery(context, albumName, bitmap, format, quality);
    }
}
