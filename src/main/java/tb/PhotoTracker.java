package tb;

import android.app.Activity;

import com.cyrarex.feimagesearch.adapter.UTAdapter;

import java.util.Map;

/** The image search pages' user tracking, through the bundle's UT adapter. */
public class PhotoTracker {

    public static void trackPage(Activity activity, Map<String, String> properties) {
        UTAdapter.updatePageProperties(activity, properties);
    }

    public static void trackEvent(String pageName, String controlName, String... keyValues) {
        UTAdapter.pageClickEvent(pageName, controlName, keyValues);
    }
}
