/*
 * Stand-in for the memory watcher SDK's callbacks (a native watcher not in this app): the callback
 * that is told the class name of a leaked object.
 */
package com.ali.watchmem.core;

public class WatchmemCallbacks {

    public interface Callback {
        void callback(String className);
    }
}
