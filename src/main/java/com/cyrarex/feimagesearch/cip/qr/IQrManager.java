/*
 * Declares a method-less interface holding an empty nested Callback interface.
 */
package com.cyrarex.feimagesearch.cip.qr;

public interface IQrManager {

    interface Callback {
    }

}
