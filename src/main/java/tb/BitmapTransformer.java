package tb;

import android.graphics.Bitmap;
import androidx.annotation.NonNull;

import com.taobao.phenix.compat.effects.a;

/**
 * Blurs a loaded picture with the given radius (the image SDK's blur effect) and hands the result to the callback,
 * on the calling thread.
 */
public final class BitmapTransformer {

    public interface Callback {
        void onResult(@NonNull Bitmap bitmap);
    }

    private BitmapTransformer() {
    }

    public static void transform(Bitmap source, int radius, Callback callback) {
        callback.onResult(new a(null, radius).a("", new DefaultBitmapSupplier(), source));
    }
}
