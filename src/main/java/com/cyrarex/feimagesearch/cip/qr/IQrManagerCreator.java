/*
 * Factory interface whose single no-argument method returns an IQrManager.
 */
package com.cyrarex.feimagesearch.cip.qr;

public interface IQrManagerCreator {

    IQrManager create();

}
