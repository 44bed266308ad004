/*
 * Each call tags the view with its path and decodes on the shared thread pool. Back on the main
 * thread, it sets the bitmap only if the tag still holds that path, so a reused view never shows
 * an earlier request's image. decode reads the bounds first when a target size is given and picks
 * a power-of-two sample size.
 */
package com.taobao.android.pissarro;

import com.taobao.htao.android.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import tb.DisplayOptions;

/**
 * Shows an image file in an ImageView: decoded off the main thread, sampled down to the options'
 * size (full size without options), set on the view unless it was given another path meanwhile.
 */
public class ImageLoader {

    public void displayImage(final String path, final DisplayOptions options, final ImageView view) {
        if (path == null || view == null) {
            return;
        }
        // The tag records the latest requested path; a later call on the same view overwrites it.
        view.setTag(R.id.pissarro_image_path, path);
        // The thread pool lets several decodes run at once rather than one after another, as plain
        // execute would.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return decode(path, options);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null bitmap, from a file that can't be decoded, leaves the view as it was.
                if (bitmap != null && path.equals(view.getTag(R.id.pissarro_image_path))) {
                    view.setImageBitmap(bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static Bitmap decode(String path, DisplayOptions options) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        if (options != null && options.getWidth() > 0 && options.getHeight() > 0) {
            // The first pass reads only the dimensions, not the pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            // Doubles the sample while the halved image would still cover the target on both axes.
            // For 4000x3000 and a 150x150 target it goes 2, 4, 8, 16 and stops before 32, since
            // 4000/32 is 125 and 125 < 150. The decode is then about 250x187.
            while (opts.outWidth / (sample * 2) >= options.getWidth()
                    && opts.outHeight / (sample * 2) >= options.getHeight()) {
                sample *= 2;
            }
            // Fresh options, so that the second pass decodes pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
        }
        return BitmapFactory.decodeFile(path, opts);
    }
}
