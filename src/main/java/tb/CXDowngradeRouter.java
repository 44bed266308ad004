package tb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.taobao.android.nav.Nav;

/**
 * Where the common interactive container sends a page that its Weex render gives up on: a link
 * that names no Weex bundle (no wh_weex parameter) is an H5 page and opens in the app's web view;
 * one that does is rendered again as Weex by the container.
 */
public class CXDowngradeRouter {
    private static final String HYBRID_UI = "com.taobao.intent.category.HYBRID_UI";

    public static boolean shouldRedirect(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        return uri.isHierarchical() && uri.getQueryParameter("wh_weex") == null;
    }

    /** Opens the page's link, with its extras, in the web view. */
    public static void redirect(Activity activity, Intent intent) {
        if (activity == null || intent == null || intent.getData() == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        Nav nav = Nav.from(activity).skipPreprocess().withCategory(HYBRID_UI);
        if (extras != null) {
            nav.withExtras(extras);
        }
        nav.toUri(intent.getData());
    }
}
