package com.alibaba.intl.usergrowth.uga.logger;

public class LoggerFactory {
    private static Logger logger = null;


    /**
     * While the field stays null, each call builds a new SimpleLoggerImpl, so callers share no
     * logger state.
     */
    public static Logger getLogger() {

        if (logger == null) {
            synchronized (LoggerFactory.class) {
                // a fresh instance is returned; the field is never assigned
                return new SimpleLoggerImpl();
            }
        }
        return logger;
    }
}
