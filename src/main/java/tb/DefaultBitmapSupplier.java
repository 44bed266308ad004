package tb;

import android.graphics.Bitmap;

/** Gives an image effect the bitmaps it draws into: new ones of the asked size and config. */
public class DefaultBitmapSupplier {
    public Bitmap get(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, config != null ? config : Bitmap.Config.ARGB_8888);
    }
}
