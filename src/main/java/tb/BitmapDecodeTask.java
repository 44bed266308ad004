package tb;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Decodes the image at a path for the filter screen, as BitmapLoadTask does; hands the bitmap
 * (null when the file is no image) to handleResult.
 */
public class BitmapDecodeTask extends BitmapLoadTask {

    public BitmapDecodeTask(Context context) {
        super(context);
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap) {
        handleResult(bitmap);
    }

    protected void handleResult(Bitmap result) {
    }
}
