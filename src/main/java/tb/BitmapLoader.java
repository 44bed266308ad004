package tb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.taobao.cainiao.logistic.ui.view.entity.ImageEntity;
import com.taobao.cainiao.service.ImageLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the pictures of a map marker: each image (an ImageEntity) from its drawable, or from its url
 * through the image loader. The callback gets one bitmap for each image asked for, in their order
 * (null for a missing image), once all are there; if a url fails, it gets null.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static void loadBitmaps(Context context, List imageSources, final BitmapListCallback callback) {
        final int count = imageSources == null ? 0 : imageSources.size();
        final Bitmap[] bitmaps = new Bitmap[count];
        final int[] pending = {0};
        final boolean[] failed = {false};
        List<Integer> remote = new ArrayList<Integer>();
        for (int i = 0; i < count; i++) {
            Object source = imageSources.get(i);
            if (!(source instanceof ImageEntity)) {
                continue;
            }
            ImageEntity image = (ImageEntity) source;
            if (image.resId != 0) {
                bitmaps[i] = BitmapFactory.decodeResource(context.getResources(), image.resId);
            } else if (!TextUtils.isEmpty(image.url)) {
                remote.add(i);
            }
        }
        if (remote.isEmpty()) {
            callback.onBitmapsLoaded(new ArrayList<Bitmap>(Arrays.asList(bitmaps)));
            return;
        }
        pending[0] = remote.size();
        for (final int index : remote) {
            ImageLoader.getInstance().loadImage(((ImageEntity) imageSources.get(index)).url, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    if (failed[0]) {
                        return;
                    }
                    bitmaps[index] = bitmap;
                    if (--pending[0] == 0) {
                        callback.onBitmapsLoaded(new ArrayList<Bitmap>(Arrays.asList(bitmaps)));
                    }
                }

                @Override
                public void onFailure(Throwable e) {
                    if (!failed[0]) {
                        failed[0] = true;
                        callback.onBitmapsLoaded(null);
                    }
                }
            });
        }
    }
}
