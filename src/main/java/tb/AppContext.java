package tb;

import android.app.Application;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;

/** The application that the image search bundle runs in (its global adapter's). */
public class AppContext {

    public static Application getApplication() {
        return GlobalAdapter.getCtx();
    }
}
