package com.taobao.android.miniimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.windmill.module.base.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Locale;

import tb.FilePathConverter;
import tb.JSCallbackContext;

/**
 * Image helpers of the mini app image bridge: picking, previewing, compressing and saving.
 */
class ImageUtils {

    /** JPEG quality of compress levels 0 (low) to 3 (original); level 4 chooses by the network. */
    private static final int[] QUALITIES = {30, 60, 80, 100};

    /**
     * Opens the album and/or camera for up to count images; the chosen ones come back as ap URLs.
     * The system picker has no crop step, so the crop options are not used.
     */
    static void chooseImage(JSCallbackContext context, boolean useCamera, boolean usePhoto, boolean needCrop,
                            boolean multiple, int ratioX, int ratioY, int count) {
        Context cx = context.getContext();
        if (!(cx instanceof Activity)
                || !ImagePicker.pick((Activity) cx, useCamera, usePhoto, count, new ImageChooseCallback(context))) {
            JSONObject result = new JSONObject();
            result.put("error", ImageBridge.ERROR_CODE_NO_PERMISSION_OPEN_ALBUM);
            result.put("msg", "no album or camera can be opened here");
            context.failed(Status.EXCEPTION, result);
        }
    }

    /** Shows urls[current] in the system's image viewer. */
    static void previewImage(JSCallbackContext context, JSONArray urls, int current) {
        if (urls == null || current >= urls.size()) {
            JSONObject result = new JSONObject();
            result.put("msg", "no image at current");
            context.failed(Status.PARAM_ERR, result);
            return;
        }
        String url = urls.getString(current);
        String path = FilePathConverter.getInstance().apUrlToFilePath(url);
        Uri uri = TextUtils.isEmpty(path) ? Uri.parse(url) : Uri.fromFile(new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*");
        if (!(context.getContext() instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.getContext().startActivity(intent);
            context.success(new JSONObject());
        } catch (RuntimeException e) {
            JSONObject result = new JSONObject();
            result.put("msg", "no viewer for " + url);
            context.failed(Status.EXCEPTION, result);
        }
    }

    static int getCompressQuality(int compressLevel, Context context) {
        if (compressLevel < QUALITIES.length) {
            return QUALITIES[compressLevel];
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI ? QUALITIES[2] : QUALITIES[1];
    }

    /** The format that the file's suffix names (JPEG for others), null for no path. */
    static Bitmap.CompressFormat getCompressFormat(String path, JSCallbackContext context) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String lower = path.toLowerCase(Locale.US);
        if (lower.endsWith(".png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (lower.endsWith(".webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return Bitmap.CompressFormat.JPEG;
    }

    /**
     * Writes the bitmap into dir at the quality; the path of the new file, null when it could not
     * be written. recycle frees the bitmap afterwards.
     */
    static String saveBitmap(JSCallbackContext context, int quality, File dir, Bitmap bitmap,
                             Bitmap.CompressFormat format, boolean recycle) {
        if (bitmap == null || format == null) {
            return null;
        }
        String suffix = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File file = new File(dir, "tmp_" + System.currentTimeMillis() + "_" + System.identityHashCode(bitmap) + suffix);
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, quality, out) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            return null;
        } finally {
            if (recycle) {
                bitmap.recycle();
            }
        }
    }

    /** A new bitmap of the drawable at its own size, null when it has none. */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
