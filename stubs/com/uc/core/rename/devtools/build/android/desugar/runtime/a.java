/*
 * Stand-in for the browser engine's renamed desugar runtime helper under its shipped short name
 * (com.uc.core.rename.devtools.build.android.desugar.runtime.a): b prints a caught error's stack
 * trace, as ThrowableExtension.printStackTrace does.
 */
package com.uc.core.rename.devtools.build.android.desugar.runtime;

public final class a {

    public static void b(Throwable t) {
        ThrowableExtension.printStackTrace(t);
    }
}
