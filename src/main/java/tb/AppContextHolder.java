package tb;

import android.app.Application;
import android.content.Context;

import com.taobao.tao.Globals;

/**
 * The app's context, for code that has no view or page at hand.
 */
public class AppContextHolder {

    public static Context getContext() {
        return Globals.getApplication();
    }

    public static Application getApplication() {
        return Globals.getApplication();
    }
}
