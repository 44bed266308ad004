package tb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.IOException;
import java.io.InputStream;

/**
 * The pictures of a downloaded Lottie animation: read from its folder (or, with fromAssets, from the
 * app's assets under that folder), under the picture's own folder and name.
 */
public class LottieImageDelegate implements ImageAssetDelegate {

    private final Context mContext;
    private final String mDir;
    private final boolean mFromAssets;

    public LottieImageDelegate(Context context, String dir, boolean fromAssets) {
        this.mContext = context;
        this.mDir = dir == null ? "" : dir;
        this.mFromAssets = fromAssets;
    }

    @Override
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        String path = mDir + (asset.getDirName() == null ? "" : asset.getDirName()) + asset.getFileName();
        if (!mFromAssets) {
            return BitmapFactory.decodeFile(path);
        }
        try (InputStream in = mContext.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
