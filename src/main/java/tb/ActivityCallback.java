package tb;

import android.app.Activity;

/**
 * Told of the logistics detail page's end; added to the page with
 * {@code LogisticDetailActivity.addActivityCallback}.
 */
public interface ActivityCallback {

    void onDestroy(Activity activity);
}
