/*
 * Returns the process's Application. It prefers the one stored by setApplication. Otherwise it
 * looks up the platform's static android.app.ActivityThread.currentApplication once by reflection
 * and caches the result.
 */
package org.chromium.base.helper;

import android.app.Application;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.lang.reflect.Method;

public final class ActivityThread {
  private static Application sApplication;

  public static void setApplication(Application application) {
    sApplication = application;
  }

  public static Application currentApplication() {
    if (sApplication != null) {
      return sApplication;
    }
    Class<?> clazz = null;
    Method method = null;
    try {
      clazz = Class.forName("android.app.ActivityThread");
      method = clazz.getMethod("currentApplication");
    } catch (Throwable t) {
      a.b(t);
    }
    if (clazz != null && method != null) {
      try {
        // The argument to invoke is null because the target is static. A null result is stored as
        // null, so the reflective lookup runs again on the next call.
        sApplication = (Application) method.invoke(null);
        return sApplication;
      } catch (Throwable t) {
        a.b(t);
      }
    }
    return null;
  }
}
