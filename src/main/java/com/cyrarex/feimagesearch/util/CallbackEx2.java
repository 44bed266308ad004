/*
 * Abstract base with two type parameters that declares only a private volatile tag preset to
 * "CALLBACK".
 */
package com.cyrarex.feimagesearch.util;

public abstract class CallbackEx2<T, T2> {

    private volatile String mTag = "CALLBACK";

}
