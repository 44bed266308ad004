package tb;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/** Where the open platform's audio clips are kept: one file a clip, named by the clip's local id, in the app's cache. */
public class AudioFileUtils {

    static File fileOf(Context context, String localId) {
        return new File(new File(context.getCacheDir(), "wopc_audio"), localId + ".m4a");
    }

    /** The clip's file, or "" when there is no clip of that id. */
    public static String getFilePath(Context context, String localId) {
        if (context == null || TextUtils.isEmpty(localId) || localId.contains("/")) {
            return "";
        }
        File file = fileOf(context, localId);
        return file.isFile() ? file.getAbsolutePath() : "";
    }
}
