/*
 * Logger that formats each message with String.format in the US locale and writes it to Android
 * Log under the tag UgaClient. A call passes only when logable is set and level does not exceed
 * that call's level. With level fixed at INFO, verbose is filtered out because 4 <= 2 is false,
 * while info, warn and error pass because 4 <= 4, 5 and 6 hold.
 */
package com.alibaba.intl.usergrowth.uga.logger;

import android.util.Log;

import java.util.Arrays;
import java.util.Locale;

public class SimpleLoggerImpl implements Logger{
    private boolean logable = true;
    private int level = INFO;
    private static String formatErrorMessage = "Error formating log message: %s, with params: %s";
    public SimpleLoggerImpl(){
    }

    @Override
    public void verbose(String message, Object... parameters) {
        if (logable && level <= VERBOSE) {
            try {
                String.format(Locale.US, message, parameters);
            } catch (Exception e) {
                Log.e("UgaClient", String.format(Locale.US, formatErrorMessage, message, Arrays.toString(parameters)));
            }
        }
    }

    @Override
    public void info(String message, Object... parameters) {
        if (logable && level <= INFO) {
            // A bad format or an argument mismatch is caught and reported at error level with the
            // raw message and Arrays.toString of the parameters, so a formatting mistake does not
            // reach the caller.
            try {
                Log.i("UgaClient", String.format(Locale.US, message, parameters));
            } catch (Exception e) {
                Log.e("UgaClient", String.format(Locale.US, formatErrorMessage, message, Arrays.toString(parameters)));
            }
        }
    }

    @Override
    public void warn(String message, Object... parameters) {
        if (logable && level <= WARN) {
            try {
                Log.w("UgaClient", String.format(Locale.US, message, parameters));
            } catch (Exception e) {
                Log.e("UgaClient", String.format(Locale.US, formatErrorMessage, message, Arrays.toString(parameters)));
            }
        }
    }

    @Override
    public void error(String message, Object... parameters) {
        if (logable && level <= ERROR) {
            try {
                Log.e("UgaClient", String.format(Locale.US, message, parameters));
            } catch (Exception e) {
                Log.e("UgaClient", String.format(Locale.US, formatErrorMessage, message, Arrays.toString(parameters)));
            }
        }
    }
}
