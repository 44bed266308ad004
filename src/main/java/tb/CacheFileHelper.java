package tb;

import android.content.Context;

import java.io.File;

/** The image publish's folder for the photos it takes and the images it saves. */
public class CacheFileHelper {

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "interact");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
