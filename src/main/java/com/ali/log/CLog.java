/*
 * A static logging facade that creates one CLogInterface on first use and passes calls to it. The
 * two e overloads and the Throwable overload of w go to the implementation's methods; the other
 * methods only make sure the implementation exists.
 */
package com.ali.log;

import android.util.Log;

public class CLog {

    private static CLogInterface logImpl;

    public static void d(String tag, String content) {

        getLogImpl();
    }


    public static void i(String tag, String content) {

        getLogImpl();
    }

    public static void e(String tag, String content) {

        getLogImpl().e(tag,content);
    }

    public static void e(String tag, Throwable throwable) {

        getLogImpl().e(tag,throwable);
    }

    public static void w(String tag, String content) {

        getLogImpl();
    }

    public static void w(String tag, Throwable throwable) {

        getLogImpl().w(tag,throwable);
    }

    /**
     * Creates DefaultCLog on the first call and returns the same instance afterwards. The check is
     * not synchronized, so concurrent first calls may each build one.
     */
    private static CLogInterface getLogImpl() {

        if (logImpl == null) {

            logImpl = new DefaultCLog();
        }

        return logImpl;
    }


    /**
     * Writes errors through android.util.Log.e. For a Throwable it logs only the localized
     * message, and String.valueOf turns a null message into "null".
     */
    private static class DefaultCLog implements CLogInterface {

        @Override
        public void e(String tag, String content) {
            Log.e(tag, content);
        }

        @Override
        public void e(String tag, Throwable throwable) {
            Log.e(tag, String.valueOf(throwable.getLocalizedMessage()));
        }

        @Override
        public void w(String tag, Throwable throwable) {
            throwable.getLocalizedMessage();
        }
    }
}
