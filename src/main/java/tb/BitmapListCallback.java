package tb;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Gets the bitmaps that BitmapLoader loaded, in the order of the images asked for.
 */
public interface BitmapListCallback {

    void onBitmapsLoaded(List<Bitmap> bitmaps);
}
