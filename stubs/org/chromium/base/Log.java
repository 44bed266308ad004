/*
 * Stand-in for the browser engine's logger (org.chromium.base.Log): each entry goes to logcat
 * under the "cr_" tag prefix; a template with arguments is formatted, and a Throwable as the last
 * argument is logged with its stack trace.
 */
package org.chromium.base;

public class Log {

    private static String tag(String tag) {
        return tag.startsWith("cr_") ? tag : "cr_" + tag;
    }

    private static String format(String template, Object... args) {
        int count = args.length;
        if (count > 0 && args[count - 1] instanceof Throwable) {
            count--;
        }
        if (count == 0) {
            return template;
        }
        Object[] formatArgs = new Object[count];
        System.arraycopy(args, 0, formatArgs, 0, count);
        return String.format(java.util.Locale.US, template, formatArgs);
    }

    private static Throwable throwable(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }

    public static void e(String tag, String template, Object... args) {
        android.util.Log.e(tag(tag), format(template, args), throwable(args));
    }

    public static void w(String tag, String template, Object... args) {
        android.util.Log.w(tag(tag), format(template, args), throwable(args));
    }

    public static void i(String tag, String template, Object... args) {
        android.util.Log.i(tag(tag), format(template, args), throwable(args));
    }

    /** An info entry that release builds keep too. */
    public static void rInfo(String tag, String template, Object... args) {
        i(tag, template, args);
    }
}
