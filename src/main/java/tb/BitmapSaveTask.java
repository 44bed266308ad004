package tb;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.interact.publish.bean.ImageSnapshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Saves the image at a path as a JPEG in the publish's cache folder (at most 1920 pixels a side)
 * and hands its snapshot (null when the file is no image) to onPostExecute(ImageSnapshot); a
 * bitmap (the camera preview's capture) is saved there as it is and its file's path handed to
 * onPostExecute(Object).
 */
public class BitmapSaveTask extends android.os.AsyncTask<Object, Void, Object> {

    private static final int MAX_SIDE = 1920;

    private final File dir;

    public BitmapSaveTask(Context context) {
        dir = CacheFileHelper.getCacheDir(context);
    }

    @Override
    protected Object doInBackground(Object... paths) {
        if (paths == null || paths.length == 0 || paths[0] == null) {
            return null;
        }
        if (paths[0] instanceof Bitmap) {
            ImageSnapshot snapshot = save((Bitmap) paths[0], dir);
            return snapshot == null ? null : snapshot.getPath();
        }
        return save(fit(BitmapLoadTask.decode((String) paths[0], MAX_SIDE)), dir);
    }

    /** Scales a bitmap down so that its longer side is at most MAX_SIDE. */
    static Bitmap fit(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= MAX_SIDE) {
            return bitmap;
        }
        float scale = (float) MAX_SIDE / side;
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Writes a bitmap into dir; the snapshot of the new file, or null. */
    public static ImageSnapshot save(Bitmap bitmap, File dir) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(dir, "publish-" + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            PublishLogger.log("save " + file + ": " + e);
            return null;
        }
        return new ImageSnapshot(file.getAbsolutePath(), bitmap.getWidth(), bitmap.getHeight());
    }

    @Override
    protected void onPostExecute(Object result) {
        onPostExecute(result instanceof ImageSnapshot ? (ImageSnapshot) result : null);
    }

    protected void onPostExecute(ImageSnapshot snapshot) {
    }
}
