package com.uc.webkit;

import android.net.Uri;

import java.util.Map;

/**
 * A read-only description of one resource request. It offers no setters, so implementations decide
 * the mutability of the headers map.
 */
public interface ResourceRequest {
    /**
     * Gets the URL for the resource request.
     */
    Uri getUrl();

    /**
     * Gets whether the request was triggered by a redirect.
     */
    boolean isRedirect();

    /**
     * Gets whether the request was triggered by the main frame.
     */
    boolean isForMainFrame();

    /**
     * Gets the caller's requested HTTP method for the request.
     */
    String getMethod();

    /**
     * Gets a mapping of headers for the request.
     */
    Map<String, String> getRequestHeaders();
}
