/*
 * Stand-in for the Telescope monitor SDK's report of a leaked activity found by the memory watcher:
 * when, on which page, and the leaked class.
 */
package com.ali.telescope.internal.plugins.memleak;

public class WatchmemReport {
    public final long time;
    public final String pageName;
    public final String className;

    public WatchmemReport(long time, String pageName, String className) {
        this.time = time;
        this.pageName = pageName;
        this.className = className;
    }
}
