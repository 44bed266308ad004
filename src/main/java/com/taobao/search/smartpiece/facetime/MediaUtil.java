/*
 * Saves bitmaps as image files in a public pictures album on external storage and builds output
 * file paths. savePhotoToGallery stores the album name in the static albumName field and asks
 * getOutputMediaFile for a timestamped path. It then compresses the bitmap there with
 * writeBitmapStreamToFile and, only if that succeeds, calls updateAlbum to broadcast a media scan.
 * Because subDir and albumName are static, a save also changes the folder that later path lookups
 * use. Failures are logged and come back as null or false, not as exceptions.
 */
package com.taobao.search.smartpiece.facetime;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MediaUtil {
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String TMP_FILE_NAME = "tmp_image.jpg";
    private static final String[] ALBUM_PROJECTION = new String[]{"orientation", "_data"};
    /**
     * Appended to the public Pictures directory, and the albumName folder sits beneath it, giving
     * Pictures/taobao/ followed by albumName.
     */
    public static String subDir = "/taobao";
    public static String albumName = "拍立淘";
    private static boolean empty = true;

    public MediaUtil() {
    }

    /**
     * Returns a file Uri for the saved image, or null if no path could be made, the bitmap is null
     * or recycled, or writing failed. Type 1 is MEDIA_TYPE_IMAGE, so the name always ends in .jpg,
     * whatever format is used.
     */
    public static final Uri savePhotoToGallery(Context context, String albumName, Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        Uri uri = null;
        MediaUtil.albumName = albumName;
        File fileToSave = getOutputMediaFile(context, 1);
        if (fileToSave != null) {
            boolean isSuccessful = writeBitmapStreamToFile(bitmap, fileToSave, format, quality);
            if (isSuccessful) {
                uri = Uri.fromFile(fileToSave);
                updateAlbum(context, uri);
            }
        }

        return uri;
    }

    /**
     * Does nothing if either argument is null; otherwise it broadcasts a media scanner request for
     * that one file.
     */
    public static void updateAlbum(Context context, Uri uri) {
        if (uri != null && context != null) {
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
            if (context != null && !TextUtils.isEmpty(context.getPackageName())) {
                // Limits delivery of the broadcast to receivers in the calling app's own package.
                intent.setPackage(context.getPackageName());
            }
            context.sendBroadcast(intent);
        }
    }

    /**
     * Synchronized on the class, so concurrent writes run one at a time. The result is what
     * Bitmap.compress reports. A null or recycled bitmap returns false without creating the file,
     * and open or write errors are logged and return false.
     */
    public static synchronized boolean writeBitmapStreamToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        Object stream = null;
        boolean isSuccessful = false;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                // Set only after the stream has opened, so the finally block closes only a stream
                // that exists.
                stream = fileOutputStream;
                boolean compressed = bitmap.compress(format, quality, fileOutputStream);
                fileOutputStream.flush();
                isSuccessful = compressed;
            } catch (FileNotFoundException e) {
                Log.e("MediaUtil", "file not found ", e);
                ThrowableExtension.printStackTrace(e);
                isSuccessful = false;
            } catch (IOException e) {
                Log.e("MediaUtil", "writeBitmapStreamToFile(), ", e);
                ThrowableExtension.printStackTrace(e);
                isSuccessful = false;
            } finally {
                if (stream != null) {
                    try {
                        ((FileOutputStream)stream).close();
                    } catch (IOException e) {
                        Log.e("MediaUtil", "closing ", e);
                    }
                }

            }
        }
        return isSuccessful;
    }
    /**
     * Passes dir 0, the public album location, in which the empty filename is never read.
     */
    public static File getOutputMediaFile(Context context, int type) {
        return getOutputMediaFile(context, type, 0, "");
    }

    /**
     * With dir 0 the path is Pictures plus subDir plus albumName, with a timestamped name picked
     * by type. Any other dir gives the external cache folder plus /imagesearch and the caller's
     * filename, and type is ignored. Returns null for a null context, unmounted storage, a folder
     * that can't be created, an album type other than 1 or 2, or any exception.
     */
    @TargetApi(8)
    public static File getOutputMediaFile(Context context, int type, int dir, String filename) {
        File mediaFile = null;
        if (context == null) {
            return null;
        } else {
            String state = Environment.getExternalStorageState();
            if (state.equals("mounted")) {
                try {
                    context.getApplicationContext().getResources();
                    File mediaStorageDir;
                    if (dir == 0) {
                        mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + subDir, albumName);
                    } else {
                        mediaStorageDir = new File(context.getExternalCacheDir().getPath().concat("/imagesearch"));
                    }
                    if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                        return mediaFile;
                    } else {
                        String timeStamp;
                        if (dir == 0) {
                            // The timestamp has one-second resolution, so two saves in the same
                            // second resolve to the same path.
                            timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date());
                            if (type == 1) {
                                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
                            } else if (type == 2) {
                                mediaFile = new File(mediaStorageDir.getPath() + File.separator + "VID_" + timeStamp + ".mp4");
                            }
                        } else {
                            mediaFile = new File(mediaStorageDir.getPath() + File.separator + filename);
                        }
                        return mediaFile;
                    }
                } catch (Exception e) {
                    String message = "getOutputMediaFile error:" + e.getMessage();
                    Log.e("MediaUtil", message, e);
                }
            }
            return mediaFile;
        }
    }

}
