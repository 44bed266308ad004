/*
 * Base for components that initialize once: init logs, times doInit, then sets hasInit, so later
 * calls only log a warning and return.
 */
package com.alibaba.intl.usergrowth.uga;

import com.alibaba.intl.usergrowth.uga.logger.LoggerFactory;

public abstract class AbstractLifeCycle implements LifeCycle {
    protected boolean hasInit = false;

    public void init(UgaConfig dolphinConfig) {
        if (hasInit) {
            LoggerFactory.getLogger().warn("The %s has init.", getClass().getSimpleName());
            return;
        }
        LoggerFactory.getLogger().info("Begin to init: %s. ", getClass().getSimpleName());
        long start = System.currentTimeMillis();
        doInit(dolphinConfig);
        long end = System.currentTimeMillis();
        LoggerFactory.getLogger().info("Finish to init: %s. time = %s", getClass().getSimpleName(), end - start);
        // Set only after doInit returns, so an exception from doInit leaves hasInit false and a
        // later init call runs doInit again.
        hasInit = true;
    }


    protected abstract void doInit(UgaConfig dolphinConfig);

}
