/*
 * Downloads one image off the UI thread and sets it on an ImageView, unless that view has since
 * been bound to a different URL. The view is held weakly, and its tag must equal the URL passed to
 * execute. The tag is checked before loading and again on the UI thread before showing the image.
 * Loading goes through the shared in-memory bitmap cache, and network results are decoded with a
 * sample size chosen from the view's maximum width and height.
 */
package android.taobao.windvane.wvc.view.image;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

// 用异步http请求图片并显示
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class ImageAsyncTask extends AsyncTask<String, Integer, Bitmap> {
    // 通过弱引用指向ImageView
    WeakReference<ImageView> imageViewWeakReference;
    private String imageUrl;
    public static String TAG = "ImageAsyncTask";
    int imageWidth;
    int imageHeight;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public ImageAsyncTask(ImageView image) {
        imageViewWeakReference = new WeakReference<ImageView>(image);
        // The view must be non-null here; its maximum width and height become the target size used
        // to pick the decode sample size.
        imageWidth = imageViewWeakReference.get().getMaxWidth();
        imageHeight = imageViewWeakReference.get().getMaxHeight();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        imageUrl = params[0];
        if (imageViewWeakReference != null) {
            ImageView img = imageViewWeakReference.get();
            // Skips the download when the view was collected or now shows another URL; a null
            // result makes onPostExecute do nothing.
            if (img == null || !imageUrl.equals(img.getTag())) {
                return null;
            }
        }
        return getURLImage(params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null && imageViewWeakReference != null) {
            ImageView img = imageViewWeakReference.get();
            // Checked again because the view's tag may have changed while the download ran.
            if (img != null && imageUrl.equals(img.getTag())) {
                img.setImageBitmap(bitmap);
            }
        }
    }

    // 用http协议向网络请求到图片并返回
    public Bitmap getURLImage(String url) {
        Bitmap bmp = null;
        InputStream inputStream = null;
        try {
            if (!TextUtils.isEmpty(url) && !url.contains("http")) {
                url = "http:" + url;
            }
            bmp = WVLruImageCache.getInstance().get(url);
            if (bmp != null && !bmp.isRecycled()) {
                return bmp;
            }
            URL myFileUrl = new URL(url);
            inputStream = myFileUrl.openStream();
            // Checked again after the connection opens, since another task may have cached the
            // same URL in the meantime.
            bmp = WVLruImageCache.getInstance().get(url);
            if (bmp != null && !bmp.isRecycled()) {
                return bmp;
            }

            ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
            byte[] buff = new byte[100];
            int rc = 0;

            while ((rc = inputStream.read(buff, 0, 100)) > 0) {
                swapStream.write(buff, 0, rc);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the dimensions into options; the second pass decodes
            // pixels at the computed sample size from the same buffered bytes.
            options.inJustDecodeBounds = true;
            byte[] in_b = swapStream.toByteArray();

            BitmapFactory.decodeByteArray(in_b, 0, in_b.length, options);
            options.inSampleSize = calculateInSampleSize(options, imageWidth, imageHeight);
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "url=【" + url + "】" + "inSampleSize:" + options.inSampleSize + "】");
            }
            options.inJustDecodeBounds = false;
            bmp = BitmapFactory.decodeByteArray(in_b, 0, in_b.length, options);
            WVLruImageCache.getInstance().put(url, bmp);

        } catch (Exception e) {
            // Any network or decode failure is logged, and bmp is returned as it stands.
            TaoLog.e(TAG, e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
            }
        }
        return bmp;
    }


    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // Returns a power of two, and a non-positive target dimension does not trigger
        // downsampling in this test. Example: an 800x1000 source with a 100x100 target has halves
        // of 400x500. Starting at 2, the loop doubles to 4 since 500/2 and 400/2 both exceed 100.
        // It then stops because 400/4 is not above 100, and 4 is returned.
        if ((height > reqHeight && reqHeight > 0) || (width > reqWidth && reqWidth > 0)) {
            // 计算出实际宽高和目标宽高的比率
            inSampleSize *= 2;
            final int haltHeight = height / 2;
            final int halfWidth = width / 2;
            // 在保证解析出的bitmap宽高分别大于目标尺寸宽高的前提下，取可能的inSampleSize的最大值
            while (haltHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


}
