/*
 * doInBackground decodes the first path on a worker thread, and onPostExecute hands the result to
 * onBitmapLoaded on the main thread for subclasses to override. decode is static so that other
 * tasks can reuse it with their own size limit. It reads the file twice: once for its bounds only,
 * then for its pixels with a power-of-two sample size.
 */
package tb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the image at a path for editing, sampled down to about the screen's size; hands the
 * bitmap (null when the file is no image) to onBitmapLoaded.
 */
public class BitmapLoadTask extends AsyncTask<String, Void, Object> {

    private final int maxSide;

    public BitmapLoadTask(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The side is at least 1 because a maxSide of 0 would never end the sampling loop in
        // decode.
        maxSide = Math.max(1, Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    protected Object doInBackground(String... paths) {
        if (paths == null || paths.length == 0 || paths[0] == null) {
            return null;
        }
        return decode(paths[0], maxSide);
    }

    static Bitmap decode(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decodeFile(path, options);
        // A file that cannot be opened or decoded leaves the sizes at 0 or -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles only while the halved longer side still reaches maxSide. For a
        // 4000x3000 image with a maxSide of 1080, 4000/2 is 2000, so the sample becomes 2; 4000/4
        // is 1000, so doubling stops and the image decodes at 2000x1500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decodeFile(path, options);
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            PublishLogger.log("decode " + path + ": " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground returns only a Bitmap or null.
        onBitmapLoaded((Bitmap) result);
    }

    protected void onBitmapLoaded(Bitmap bitmap) {
    }
}
