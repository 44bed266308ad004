/*
 * Stand-in for the browser engine's trace events (org.chromium.base.TraceEvent): a section's
 * begin and end go to Android's systrace.
 */
package org.chromium.base;

public class TraceEvent {
    private static volatile boolean sATraceEnabled;

    /** The trace switch's state for Android's systrace (atrace). */
    public static void setATraceEnabled(boolean enabled) {
        sATraceEnabled = enabled;
    }

    public static void begin(String name) {
        android.os.Trace.beginSection(name.length() > 127 ? name.substring(0, 127) : name);
    }

    public static void end(String name) {
        android.os.Trace.endSection();
    }
}
