package tb;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;

/**
 * Opens the links of the logistics pages through the app's navigator.
 */
public final class NavigationHelper {

    private static final NavigationHelper INSTANCE = new NavigationHelper();

    private NavigationHelper() {
    }

    public static NavigationHelper getInstance() {
        return INSTANCE;
    }

    /** whether a page took the link; an empty link opens nothing */
    public boolean openUrl(Context context, String url) {
        return !TextUtils.isEmpty(url) && Nav.from(context).toUri(url);
    }

    /** the same as {@link #openUrl} */
    public boolean open(Context context, String url) {
        return openUrl(context, url);
    }

    /** the same as {@link #openUrl} */
    public boolean navigate(Context context, String url) {
        return openUrl(context, url);
    }

    /** opens the link with the extras; an empty link opens nothing */
    public boolean navigate(Context context, String url, android.os.Bundle extras) {
        return !TextUtils.isEmpty(url) && Nav.from(context).withExtras(extras).toUri(url);
    }
}
