/*
 * Logging by tag at several levels; messages come as varargs parts, and warnings and errors may
 * carry a Throwable.
 */
package com.ali.adapt.api.log;

public interface AliTraceLogger {

    void info(String tag, String... msgs);

    void verbose(String tag, String... msgs);

    void debug(String tag, String... msgs);

    void warn(String tag, String... msgs);

    void warn(String tag, Throwable e);

    void error(String tag, String... msgs);

    void error(String tag, Throwable e);

    /**
     * Logs a throwable together with message parts.
     */
    void error(String tag, Throwable e, String... msgs);
}
