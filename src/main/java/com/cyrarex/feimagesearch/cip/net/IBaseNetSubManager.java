/*
 * Empty base interface, extended here by the capture network manager interface.
 */
package com.cyrarex.feimagesearch.cip.net;

public interface IBaseNetSubManager {

}
