/*
 * Fills a DisplayMetrics with the display's real size by calling Display.getRealMetrics through a
 * Method looked up once at class load. It falls back to getMetrics when that lookup failed or the
 * SDK is below JELLY_BEAN_MR1.
 */
package org.chromium.base.helper;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.lang.reflect.Method;

public final class DisplayHelper {
  private static Class<Display> displayClass = Display.class;
  private static Method methodGetRealMetrics;

  static {
    try {
      methodGetRealMetrics = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
    } catch (Throwable t) {
    }
  }

  public static void getRealMetrics(Display display, DisplayMetrics metrics) {
    if (methodGetRealMetrics != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      try {
        // If this call throws, metrics is left as it was, because no getMetrics fallback runs on
        // this path.
        methodGetRealMetrics.invoke(display, metrics);
      } catch (Throwable t) {
        a.b(t);
      }
    } else {
      display.getMetrics(metrics);
    }
  }
}
