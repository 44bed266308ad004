package com.taobao.android.jarviswe.config;

/**
 * Describe the check to see the whole jarvis can be used or not
 */

public interface IInitChecker {

    boolean isDeviceSupport();

    /**
     * get the orange config init config
     */
    boolean isInitJarvis();

}
