/*
 * Stand-in for the Atlas runtime's activity list (android.taobao.atlas.runtime.ActivityTaskMgr),
 * which Atlas fills from its own instrumentation as activities are created and destroyed. This app
 * runs without the Atlas instrumentation, so no activity is ever added: the list stays empty.
 */
package android.taobao.atlas.runtime;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ActivityTaskMgr {
    private static final ActivityTaskMgr INSTANCE = new ActivityTaskMgr();

    private final List<WeakReference<Activity>> activityList = new ArrayList<WeakReference<Activity>>();

    public static ActivityTaskMgr getInstance() {
        return INSTANCE;
    }

    public List<WeakReference<Activity>> getActivityList() {
        return activityList;
    }
}
