/*
 * Declares a single query reporting whether the environment counts as online.
 */
package com.tmall.stylekit.listener;

public interface ILogAdapter {
    public boolean isOnlineEnv();
}
