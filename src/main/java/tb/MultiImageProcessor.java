/*
 * Saves each picked image to the cache folder on a background AsyncTask, keeping the pick's order.
 * Every image is decoded with a size limit, fitted, then saved. Any image that gives no snapshot
 * is dropped, and the listener then gets the saved list on the main thread.
 */
package tb;

import android.content.Context;
import android.os.AsyncTask;

import com.taobao.interact.publish.bean.ImageSnapshot;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves several picked images for the publish (as BitmapSaveTask saves one) and hands the saved
 * snapshots, in the pick's order, to its listener; an image that can't be read is left out.
 */
public class MultiImageProcessor {

    public interface OnProcessFinishedListener {
        void onProcessFinished(ArrayList<ImageSnapshot> items);
    }

    /**
     * This is the size limit given to BitmapLoadTask.decode for every image.
     */
    private static final int MAX_SIDE = 1920;

    private final File dir;
    private final List<ImageSnapshot> items;

    public MultiImageProcessor(Context context, List<ImageSnapshot> items) {
        this.dir = CacheFileHelper.getCacheDir(context);
        // The copy keeps later changes to the caller's list out of the background loop.
        this.items = new ArrayList<ImageSnapshot>(items);
    }

    public void process(final OnProcessFinishedListener listener) {
        new AsyncTask<Void, Void, ArrayList<ImageSnapshot>>() {
            @Override
            protected ArrayList<ImageSnapshot> doInBackground(Void... params) {
                ArrayList<ImageSnapshot> saved = new ArrayList<ImageSnapshot>();
                for (ImageSnapshot item : items) {
                    ImageSnapshot snapshot = BitmapSaveTask.save(BitmapSaveTask.fit(BitmapLoadTask.decode(item.getPath(), MAX_SIDE)), dir);
                    // A null snapshot is skipped, so the result can be shorter than the input. For
                    // example, three picks with one unreadable image give two snapshots.
                    if (snapshot != null) {
                        saved.add(snapshot);
                    }
                }
                return saved;
            }

            @Override
            protected void onPostExecute(ArrayList<ImageSnapshot> saved) {
                // onPostExecute runs on the main thread. With no listener, the saved list is
                // dropped.
                if (listener != null) {
                    listener.onProcessFinished(saved);
                }
            }
        }.execute();
    }
}
