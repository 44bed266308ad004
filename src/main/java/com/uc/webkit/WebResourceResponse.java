/*
 * Holds one resource response as public fields: MIME type, encoding, body stream and, with the
 * full constructor, status code, reason phrase and headers. The short constructor rejects
 * StringBufferInputStream bodies; the full one marks the instance immutable, which checkMutable
 * reports by throwing IllegalStateException.
 */
package com.uc.webkit;

import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.Map;

public class WebResourceResponse {
    public String mimeType;
    public String encoding;
    /**
     * Set only by the six-argument constructor; false otherwise.
     */
    private boolean immutable;
    public InputStream data;
    /**
     * The three-argument constructor leaves this at 0, and reasonPhrase and responseHeaders at
     * null.
     */
    public int statusCode;
    public String reasonPhrase;
    public Map<String, String> responseHeaders;

    private void checkMutable() {
        if (this.immutable) {
            throw new IllegalStateException("This WebResourceResponse instance is immutable");
        }
    }

    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        this.mimeType = mimeType;
        this.encoding = encoding;
        // immutable is still false inside this constructor, so the check passes here.
        checkMutable();
        // isAssignableFrom also matches subclasses of StringBufferInputStream; null data is
        // accepted.
        if (data != null && StringBufferInputStream.class.isAssignableFrom(data.getClass())) {
            throw new IllegalArgumentException("StringBufferInputStream is deprecated and must not be passed to a WebResourceResponse");
        } else {
            this.data = data;
        }
    }

    public WebResourceResponse(String mimeType, String encoding, int statusCode, String reasonPhrase, Map<String, String> responseHeaders, InputStream data) {
        this.immutable = true;
        this.mimeType = mimeType;
        this.encoding = encoding;
        this.statusCode = statusCode;
        this.reasonPhrase = reasonPhrase;
        this.responseHeaders = responseHeaders;
        this.data = data;
    }

}
