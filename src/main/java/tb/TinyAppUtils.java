package tb;

import android.net.Uri;
import android.text.TextUtils;

/** Tells a mini app's (tiny app's) page URL from an H5 page's: a mini app link names its app ("_ariver_appid"). */
public class TinyAppUtils {

    public static boolean isTinyAppUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            return !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("_ariver_appid"));
        } catch (UnsupportedOperationException e) {
            return false;
        }
    }
}
