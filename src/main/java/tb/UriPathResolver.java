/*
 * Gets a local file path for a uri in three steps. A file uri or a uri with no scheme gives its
 * path directly. Otherwise the media store's data column is queried, and when that yields no
 * existing file, the content is streamed into a cache file. Failures are logged and fall through
 * to the next step.
 */
package tb;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The file path of an image uri: a file uri's path, a media uri's stored file, or else a copy of
 * the uri's content in the publish's cache folder. Null when the uri can't be read.
 */
public class UriPathResolver {

    public static String resolve(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A uri with no scheme at all is treated as a plain path too.
        if ("file".equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The column can be null or name a file that is gone; both cases fall back to
                // copying.
                if (path != null && new File(path).exists()) {
                    return path;
                }
            }
        } catch (Exception e) {
            PublishLogger.log("resolve " + uri + ": " + e);
        } finally {
            // Runs on the early return as well, so the cursor is closed on every path.
            if (cursor != null) {
                cursor.close();
            }
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        // The millisecond timestamp gives each copy its own name; the .jpg suffix is fixed
        // whatever the content is.
        File file = new File(CacheFileHelper.getCacheDir(context), "picked-" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            PublishLogger.log("copy " + uri + ": " + e);
            return null;
        }
    }
}
