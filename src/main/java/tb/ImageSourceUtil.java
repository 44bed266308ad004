package tb;

import android.os.Build;

/**
 * Whether a picked picture is read by its file path. Before Android 10's scoped storage a path of
 * the media store can be opened by any page; from then on the picture goes by its content Uri.
 */
public class ImageSourceUtil {

    public static boolean shouldUseFilePath() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }
}
