/*
 * Helpers for an album grid: they size each cell as a third of the screen width, load and rotate
 * thumbnail bitmaps, and decide whether an image file is too small. The cell height from
 * calcImageHeight is cached in a static field. That cached height also sets the MediaStore sample
 * size and the target height for file decoding, so all three follow the screen width of the first
 * Context passed in. showThumbnail hands loading to ImageLoader and tags the view with its item
 * while a load is pending.
 */
package com.cyrarex.feimagesearch.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.cyrarex.imagesearch.utils.MediaUtil;
import com.taobao.htao.android.R;

public class AlbumUtils {

    private static int mDesiredImageHeight;
    private static int mMiniThumbSampleSize;


    /**
     * Path substrings; a path containing any of them skips the size check in imageTooSmall and is
     * never reported as too small.
     */
    private static final String[] BIG_IMAGE_FILTERS = new String[]{"相机", "照相机", "拍立淘", "喵拍", "DCIM", "Screenshots", "WeiXin"};

    public static int calcImageHeight(Context ctx) {
        // Zero means not yet computed; for example, a 1080-pixel-wide screen with 8-pixel spacing
        // gives (1080 - 16) / 3 = 354.
        if (mDesiredImageHeight == 0) {
            float space = ctx.getResources().getDimensionPixelSize(R.dimen.album_grid_spacing) * 2;
            mDesiredImageHeight = (int) ((ctx.getResources().getDisplayMetrics().widthPixels - space) / 3);
        }
        return mDesiredImageHeight;
    }

    public static void showThumbnail(final ImageView view, AlbumImage item) {
        // The tag marks the view as waiting for this item, and the callback clears it once the
        // bitmap is set.
        view.setTag(item);
        // The placeholder stays visible until ImageLoader delivers the bitmap.
        view.setImageResource(R.drawable.feis_album_default_thumb);
        ImageLoader.getInstance().getBitmap(view, item, new ImageLoader.LoadedCallback() {
            @Override
            public void run(AlbumImage theItem, Bitmap bitmap) {
                view.setImageBitmap(bitmap);
                view.setTag(null);
            }
        });
    }


    public static Bitmap rotate(Bitmap b, int degrees) {
        // Zero degrees or a null bitmap returns the input unchanged.
        if (degrees != 0 && b != null) {
            Matrix m = new Matrix();
            m.setRotate((float) degrees, (float) b.getWidth() / 2.0F, (float) b.getHeight() / 2.0F);

            // On OutOfMemoryError the unrotated original is returned.
            try {
                Bitmap b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
                // createBitmap may return the same instance, and recycling it then would destroy
                // the bitmap being returned, so only a separate copy lets the source be recycled.
                if (b != b2) {
                    b.recycle();
                    b = b2;
                }
            } catch (OutOfMemoryError e) {
            }
        }
        return b;
    }

    private static int inferMiniThumbSampleSize(Context ctx) {
        if (mMiniThumbSampleSize > 0)
            return mMiniThumbSampleSize;
        int desiredHeight = calcImageHeight(ctx);
        int minThumbWidth = 384;
        // The 384-pixel mini thumbnail is scaled toward the cell height: a 120-pixel cell gives
        // round(3.2) = 3, a 360-pixel cell gives 1, and any cell taller than 384 keeps full size.
        mMiniThumbSampleSize = desiredHeight > minThumbWidth ? 1 : Math.round((float) minThumbWidth / desiredHeight);
        return mMiniThumbSampleSize;
    }

    public static boolean imageTooSmall(String path) {
        // A null or empty path counts as too small.
        if (!TextUtils.isEmpty(path)) {
            for (String f : BIG_IMAGE_FILTERS) {
                if (path.contains(f)) {
                    return false;
                }
            }
            BitmapFactory.Options opt = new BitmapFactory.Options();
            // Only the dimensions are read and no pixels are allocated; a file that can't be
            // decoded leaves the width and height at no more than 200, so it counts as too small.
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opt);
            int w = opt.outWidth;
            int h = opt.outHeight;
            if (Math.min(w, h) > 200) {
                return false;
            }
        }
        return true;
    }

    public static Bitmap getThumbFromMediaStore(Context ctx, long imageId) {

        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = inferMiniThumbSampleSize(ctx);
            Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(ctx.getContentResolver(),
                    imageId, MediaStore.Images.Thumbnails.MINI_KIND, opt);
            if (null != bitmap) {
                String info = "mini size w " + bitmap.getWidth() + ", h " + bitmap.getHeight();
            }
            return bitmap;
        } catch (OutOfMemoryError e) {
            // After running out of memory on the sampled mini thumbnail, this retries once with
            // the smaller micro kind and no options; any further failure yields null.
            try {
                return MediaStore.Images.Thumbnails.getThumbnail(ctx.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MICRO_KIND, null);
            } catch (OutOfMemoryError e2) {
                Log.e("Album", "Out of memeory error happenend again, now what? " + e2.getMessage());
                return null;
            } catch (Throwable e3) {
                Log.e("Album", "unexpected error " + e3.getMessage());
                return null;
            }
        } catch (Throwable e) {
            Log.e("Album", "unexpected error occurred ", e);
        }

        return null;
    }

    public static Bitmap decodeThumbnailFromFile(Context ctx, String imagePath) {
        // A null context or an empty path yields null; otherwise decoding is sampled toward the
        // grid cell height.
        if (ctx != null && !TextUtils.isEmpty(imagePath)) {
            int desiredHeight = calcImageHeight(ctx);
            return MediaUtil.decodeSampledBitmapFromFile(imagePath, desiredHeight);
        }
        return null;
    }

}
