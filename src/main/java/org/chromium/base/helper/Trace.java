/*
 * Wraps android.os.Trace, whose methods are reached only by reflection. The static initializer
 * looks up traceBegin, traceEnd, traceCounter and isTagEnabled once. Each wrapper invokes its
 * Method only while ENABLE is true and the lookup succeeded, and any Throwable from a call is
 * caught. Overloads without a tag use TRACE_TAG_WEBVIEW.
 */
package org.chromium.base.helper;

import com.uc.core.rename.devtools.build.android.desugar.runtime.a;

import java.lang.reflect.Method;

public final class Trace {
  /**
   * Master switch. It is false until a caller sets it, so every wrapper returns at once and
   * isTagEnabled reports false.
   */
  public static boolean ENABLE;

  /**
   * Equals the shift of the first tag named in TRACE_TAGS.
   */
  public static final int TRACE_FLAGS_START_BIT = 1;

  /**
   * Tags are single-bit flags, so they can be OR-ed into a mask; this zero value matches no bit.
   */
  public static final long TRACE_TAG_NEVER = 0;
  /** The "always" tag. */
  public static final long TRACE_TAG_ALWAYS = 1L;
  /** The "graphics" tag. */
  public static final long TRACE_TAG_GRAPHICS = 1L << 1;
  /** The "input" tag. */
  public static final long TRACE_TAG_INPUT = 1L << 2;
  /** The "view" tag. */
  public static final long TRACE_TAG_VIEW = 1L << 3;
  /** The "webview" tag. */
  public static final long TRACE_TAG_WEBVIEW = 1L << 4;
  /** The "window manager" tag. */
  public static final long TRACE_TAG_WINDOW_MANAGER = 1L << 5;
  /** The "activity manager" tag. */
  public static final long TRACE_TAG_ACTIVITY_MANAGER = 1L << 6;
  /** The "sync manager" tag. */
  public static final long TRACE_TAG_SYNC_MANAGER = 1L << 7;
  /** The "audio" tag. */
  public static final long TRACE_TAG_AUDIO = 1L << 8;
  /** The "video" tag. */
  public static final long TRACE_TAG_VIDEO = 1L << 9;
  /** The "camera" tag. */
  public static final long TRACE_TAG_CAMERA = 1L << 10;

  /**
   * Names run in bit order from graphics (bit 1) to camera (bit 10), and "always" has none. Index
   * i names tag 1L << (i + 1); for example, index 3 "WebView" is 1L << 4.
   */
  public static final String[] TRACE_TAGS = {
    "Graphics", "Input", "View", "WebView", "Window Manager", "Activity Manager", "Sync Manager",
    "Audio", "Video", "Camera",
  };

  private static Class<?> traceClass;

  private static Method methodTraceBegin;
  private static Method methodTraceEnd;
  private static Method methodTraceCounter;
  private static Method methodIsTraceEnabled;

  static {
    // Lookups run in sequence, so one failure leaves that field and all later ones null. For
    // example, if traceCounter is missing, isTagEnabled is never looked up, while traceBegin and
    // traceEnd still work.
    try {
      traceClass = Class.forName("android.os.Trace");
      methodTraceBegin = traceClass.getMethod("traceBegin", long.class, String.class);
      methodTraceEnd = traceClass.getMethod("traceEnd", long.class);
      methodTraceCounter =
          traceClass.getMethod("traceCounter", long.class, String.class, int.class);
      methodIsTraceEnabled = traceClass.getMethod("isTagEnabled", long.class);
    } catch (Throwable t) {
    }
  }

  public static boolean isTagEnabled(long tag) {
    if (!ENABLE) {
      return false;
    }
    // Returns false when tracing is off, the method was not found, or the call fails.
    Method method = methodIsTraceEnabled;
    if (method != null) {
      try {
        // The long tag is boxed to Long for invoke, and the returned Boolean is unboxed.
        return (Boolean) method.invoke(null, tag);
      } catch (Throwable t) {
        a.b(t);
      }
    }
    return false;
  }

  public static void traceCounter(long traceTag, String counterName, int counterValue) {
    if (!ENABLE) {
      return;
    }
    Method method = methodTraceCounter;
    if (method != null) {
      try {
        method.invoke(null, traceTag, counterName, counterValue);
      } catch (Throwable t) {
        a.b(t);
      }
    }
  }

  public static void traceBegin(long traceTag, String methodName) {
    if (!ENABLE) {
      return;
    }
    Method method = methodTraceBegin;
    if (method != null) {
      try {
        method.invoke(null, traceTag, methodName);
      } catch (Throwable t) {
        a.b(t);
      }
    }
  }

  public static void traceEnd(long traceTag) {
    if (!ENABLE) {
      return;
    }
    Method method = methodTraceEnd;
    if (method != null) {
      try {
        method.invoke(null, traceTag);
      } catch (Throwable t) {
        a.b(t);
      }
    }
  }

  /**
   * This overload and the other tagless ones forward to their tagged versions with
   * TRACE_TAG_WEBVIEW. Their own ENABLE check only skips the extra call, so a begin here pairs
   * with traceEnd() or traceEnd(TRACE_TAG_WEBVIEW).
   */
  public static void traceBegin(String methodName) {
    if (!ENABLE) {
      return;
    }
    traceBegin(TRACE_TAG_WEBVIEW, methodName);
  }

  public static void traceEnd() {
    if (!ENABLE) {
      return;
    }
    traceEnd(TRACE_TAG_WEBVIEW);
  }

  public static void traceCounter(String counterName, int counterValue) {
    if (!ENABLE) {
      return;
    }
    traceCounter(TRACE_TAG_WEBVIEW, counterName, counterValue);
  }
}
