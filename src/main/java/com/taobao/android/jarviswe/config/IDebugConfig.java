package com.taobao.android.jarviswe.config;

/**
 * Outer config io for Jarvis
 */

public interface IDebugConfig {

    /**
     * Check the client is debug or not
     */
    boolean isDebug();
}
