/*
 * Abstract generic base that declares only a private volatile tag preset to "CALLBACK".
 */
package com.cyrarex.feimagesearch.util;

public abstract class CallbackEx1<T> {

    private volatile String mTag = "CALLBACK";

}
