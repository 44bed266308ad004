/*
 * Exposes one accessor that returns the capture sub-manager interface.
 */
package com.cyrarex.feimagesearch.cip.net;

public interface ICipNetManager {
    ICipCaptureNetManager inCapture();
}
