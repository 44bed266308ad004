/*
 * Declares an empty public interface that adds no methods or constants.
 */
package com.cyrarex.feimagesearch.cip.net;

public interface DistributeDetectFinish {
}
