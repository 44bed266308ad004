/*
 * Stand-in for edge computing's ProtoDB, the native on-device event store (its native library is not
 * in this app): the page, tap and swipe events that the app's lifecycle tracker hands it are dropped.
 */
package com.ali.edgecomputing;

public class ProtoDB {
    private static final ProtoDB INSTANCE = new ProtoDB();

    /** The store's log, which the app's ProtoDBLog gives it. */
    public interface ILog {
    }

    public static ProtoDB instance() {
        return INSTANCE;
    }

    public void pageEvent(String event, String pageName) {
    }

    public void tapEvent(float x, float y) {
    }

    public void swipeBegin(float x, float y) {
    }

    public void swipeEnd(float x, float y) {
    }
}
