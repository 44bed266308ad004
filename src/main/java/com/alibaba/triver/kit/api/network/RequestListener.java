package com.alibaba.triver.kit.api.network;

/**
 * The answer of a kit request as the e-commerce bridges hear it: a callback of any request, whose
 * data (of a success or a failure) each caller casts to the type that its request parses.
 */
@SuppressWarnings("rawtypes")
public interface RequestListener extends NetworkCallback {
}
