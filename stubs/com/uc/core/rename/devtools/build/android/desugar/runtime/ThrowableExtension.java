/*
 * Stand-in for the desugar runtime that the browser engine ships under a renamed package
 * (com.uc.core.rename.devtools.build.android.desugar.runtime.ThrowableExtension): on this Java the
 * Throwable methods it backports exist, so each call hands on to them.
 */
package com.uc.core.rename.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {

    public static void addSuppressed(Throwable receiver, Throwable suppressed) {
        receiver.addSuppressed(suppressed);
    }

    public static Throwable[] getSuppressed(Throwable receiver) {
        return receiver.getSuppressed();
    }

    public static void printStackTrace(Throwable receiver) {
        receiver.printStackTrace();
    }

    public static void printStackTrace(Throwable receiver, java.io.PrintStream s) {
        receiver.printStackTrace(s);
    }
}
