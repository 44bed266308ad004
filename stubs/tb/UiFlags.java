/*
 * Stand-in for the Telescope monitor SDK's UI flags (tb.UiFlags): whether the monitor's own UI module
 * was loaded (it is not in this app).
 */
package tb;

public class UiFlags {
    public static volatile boolean enabled = false;
}
