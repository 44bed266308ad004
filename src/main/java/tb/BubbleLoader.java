/*
 * load checks the url-keyed cache under its lock and, on a hit, answers at once on the caller's
 * thread. On a miss, a new thread downloads and unzips the pictures, caches a non-empty result,
 * and posts the list to the main thread. The map is shared by every thread and is guarded by
 * synchronizing on it. Two misses for the same url each download it, and the later put replaces
 * the earlier one.
 */
package tb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Loads a live card's favour pictures from a zip (its url): each picture in the zip, in the zip's
 * order, handed to the callback on the main thread; an empty list when the zip can't be read.
 * Loaded sets are kept by url.
 */
public class BubbleLoader {

    public interface Callback {
        void onBubblesLoaded(ArrayList<Drawable> drawables);
    }

    private static final BubbleLoader INSTANCE = new BubbleLoader();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Entries are never removed, so every loaded set stays in memory for the life of the process.
     */
    private final Map<String, ArrayList<Drawable>> loaded = new HashMap<String, ArrayList<Drawable>>();

    public static BubbleLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String res, final Callback callback) {
        ArrayList<Drawable> cached;
        synchronized (loaded) {
            cached = loaded.get(res);
        }
        if (cached != null) {
            callback.onBubblesLoaded(cached);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Drawable> drawables = read(res);
                // An empty result is not cached, so a failed download is tried again on the next
                // load.
                if (!drawables.isEmpty()) {
                    synchronized (loaded) {
                        loaded.put(res, drawables);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBubblesLoaded(drawables);
                    }
                });
            }
        }, "BubbleLoader").start();
    }

    private static ArrayList<Drawable> read(String res) {
        ArrayList<Drawable> drawables = new ArrayList<Drawable>();
        try (InputStream in = new URL(res).openStream(); ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if (entry.isDirectory()) {
                    continue;
                }
                // The zip stream ends at the current entry, so each decodeStream call reads only
                // that entry; entries that are not images decode to null and are skipped.
                Bitmap bitmap = BitmapFactory.decodeStream(zip);
                if (bitmap != null) {
                    // With null Resources, the drawable keeps the bitmap's own density.
                    drawables.add(new BitmapDrawable(null, bitmap));
                }
            }
        } catch (Exception e) {
            // A failure partway through the zip keeps the pictures already read, and that partial
            // list is still cached when it is not empty.
            android.util.Log.w("BubbleLoader", "bubbles of " + res + ": " + e);
        }
        return drawables;
    }
}
