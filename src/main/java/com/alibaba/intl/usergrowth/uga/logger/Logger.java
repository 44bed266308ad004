/*
 * Logging contract with levels numbered 2 to 7 and format-style varargs methods for verbose, info,
 * warn and error messages.
 */
package com.alibaba.intl.usergrowth.uga.logger;

public interface Logger {
    int VERBOSE = 2;
    int DEBUG = 3;
    int INFO = 4;
    int WARN = 5;
    int ERROR = 6;
    int ASSERT = 7;

     void verbose(String message, Object... parameters);

     void info(String message, Object... parameters);

     void warn(String message, Object... parameters);

     void error(String message, Object... parameters);
}
