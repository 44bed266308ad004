package com.taobao.orange;

/**
 * The remote configuration under the name that in-process callers use; the same values and
 * listeners as OrangeConfig.
 */
public class OrangeConfigLocal extends OrangeConfig {

    private static final OrangeConfigLocal INSTANCE = new OrangeConfigLocal();

    public static OrangeConfigLocal getInstance() {
        return INSTANCE;
    }
}
