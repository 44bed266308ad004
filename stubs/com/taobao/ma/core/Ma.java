/*
 * Stand-in for the scan-code (MA) SDK entry (com.taobao.ma.core.Ma): keeps the settings the
 * code decoders and the code-lookup service read.
 */
package com.taobao.ma.core;

import com.taobao.ma.common.config.MaConfig;

public class Ma {
    private static MaConfig config;

    public static synchronized void init(MaConfig maConfig) {
        if (maConfig == null) {
            throw new IllegalArgumentException("MaConfig is null");
        }
        config = maConfig;
    }

    public static synchronized MaConfig getConfig() {
        return config;
    }

    public static synchronized boolean isInited() {
        return config != null;
    }
}
