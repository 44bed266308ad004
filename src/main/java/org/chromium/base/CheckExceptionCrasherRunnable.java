/*
 * When run, throws a RuntimeException built from errMessage and the stored throwable, so whichever
 * thread executes it crashes.
 */
package org.chromium.base;

import android.os.Build;

import com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension;

class CheckExceptionCrasherRunnable implements Runnable{
    /** The error message of crash */
    String errMessage;
    /** The throwable of crash */
    Throwable throwable;
    @Override
    public void run() {
        RuntimeException e = new RuntimeException(
                errMessage,
                throwable);
        // Carry over the suppressed throwables, or the throwable itself when it has none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Throwable suppressedThrowables[] = ThrowableExtension.getSuppressed(throwable);
            // A null result is handled like an empty array: throwable itself is added as
            // suppressed.
            if ( suppressedThrowables != null ) {
                final int len = suppressedThrowables.length;
                // A throwable with two suppressed entries gives e those two; one with none gives e
                // the throwable as both cause and only suppressed entry.
                if (len > 0) {
                    for (Throwable t : suppressedThrowables) {
                        ThrowableExtension.addSuppressed(e, t);
                    }
                } else {
                    ThrowableExtension.addSuppressed(e, throwable);
                }
            } else {
                ThrowableExtension.addSuppressed(e, throwable);
            }
        }
        // Below KitKat, e carries only the message and the cause.
        throw e;
    }
}
