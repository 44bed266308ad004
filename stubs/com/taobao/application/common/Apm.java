// Stand-in for the APM SDK's interfaces (com.taobao.application.common.Apm); called members only.
package com.taobao.application.common;

import android.app.Application;

public interface Apm {

    /** The activity life cycle, as the APM hands it on. */
    interface OnActivityLifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
    }
}
