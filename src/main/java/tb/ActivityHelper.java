package tb;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.taobao.tao.Globals;

import java.lang.ref.WeakReference;

/**
 * The awareness executors' view of the app's screens: the activity on top (the last one created
 * or resumed and not yet destroyed) and whether the app is blocked from showing anything over it
 * (no activity of the app is in the foreground).
 */
public class ActivityHelper {

    private static WeakReference<Activity> sCurrent = new WeakReference<Activity>(null);
    private static int sResumed;

    private static final Application.ActivityLifecycleCallbacks CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        public void onActivityCreated(Activity activity, Bundle state) {
            sCurrent = new WeakReference<Activity>(activity);
        }

        public void onActivityStarted(Activity activity) {
        }

        public void onActivityResumed(Activity activity) {
            sCurrent = new WeakReference<Activity>(activity);
            sResumed++;
        }

        public void onActivityPaused(Activity activity) {
            sResumed = Math.max(0, sResumed - 1);
        }

        public void onActivityStopped(Activity activity) {
        }

        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        public void onActivityDestroyed(Activity activity) {
            if (sCurrent.get() == activity) {
                sCurrent = new WeakReference<Activity>(null);
            }
        }
    };
    private static Application sApplication;

    static {
        register();
    }

    /** Follows the app's screens from the first call made while its application is up. */
    private static void register() {
        Application application = Globals.getApplication();
        if (application != null && application != sApplication) {
            sApplication = application;
            application.registerActivityLifecycleCallbacks(CALLBACKS);
        }
    }

    public static Activity currentActivity() {
        register();
        return sCurrent.get();
    }

    public static boolean isBlocked() {
        register();
        return sResumed == 0;
    }
}
