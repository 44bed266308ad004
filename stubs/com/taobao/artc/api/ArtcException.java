/*
 * Stand-in for the ARTC call engine's error (com.taobao.artc.api.ArtcException).
 */
package com.taobao.artc.api;

public class ArtcException extends RuntimeException {

    public ArtcException(String message) {
        super(message);
    }
}
