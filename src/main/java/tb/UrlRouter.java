package tb;

import android.content.Context;

import com.taobao.android.nav.Nav;

/**
 * Opens a link with the app's navigator.
 */
public class UrlRouter {

    public static void open(Context context, String url) {
        Nav.from(context).toUri(url);
    }
}
