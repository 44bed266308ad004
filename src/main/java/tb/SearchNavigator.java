package tb;

import android.app.Activity;

import com.cyrarex.feimagesearch.adapter.NavAdapter;
import com.cyrarex.feimagesearch.model.PhotoSearchParams;

/** Opens the image search's result page for a picture, through the bundle's navigator. */
public class SearchNavigator {

    public static void navigateToSearch(Activity activity, PhotoSearchParams params) {
        NavAdapter.showSearchPage(activity, params);
    }
}
