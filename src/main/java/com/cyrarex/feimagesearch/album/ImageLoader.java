package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads the album's thumbnails off the main thread: the media store's thumbnail of the image, or
 * else the file decoded at the grid's cell height, turned by the image's rotation. The callback
 * runs on the main thread, and only while the view still shows the image it was asked for (its tag).
 */
public class ImageLoader {

    public interface LoadedCallback {
        void run(AlbumImage item, Bitmap bitmap);
    }

    private static final ImageLoader sInstance = new ImageLoader();

    public static ImageLoader getInstance() {
        return sInstance;
    }

    public void getBitmap(final ImageView view, final AlbumImage item, final LoadedCallback callback) {
        final Context context = view.getContext().getApplicationContext();
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                Bitmap bitmap = AlbumUtils.getThumbFromMediaStore(context, item.getImageId());
                if (bitmap == null) {
                    bitmap = AlbumUtils.decodeThumbnailFromFile(context, item.getPath());
                }
                return AlbumUtils.rotate(bitmap, item.getOrientation());
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if (bitmap != null && view.getTag() == item) {
                    callback.run(item, bitmap);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
