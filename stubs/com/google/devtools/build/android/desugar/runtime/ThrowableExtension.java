/*
 * Stand-in for the desugar runtime's Throwable helper
 * (com.google.devtools.build.android.desugar.runtime.ThrowableExtension), which the Android build
 * puts in place of the Java 7 Throwable methods: here they are called directly.
 */
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    private ThrowableExtension() {
    }

    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void addSuppressed(Throwable throwable, Throwable suppressed) {
        throwable.addSuppressed(suppressed);
    }

    public static Throwable[] getSuppressed(Throwable throwable) {
        return throwable.getSuppressed();
    }
}
