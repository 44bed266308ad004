/*
 * Checked exception with a fixed message for malformed WebP compressed data.
 */
package com.taobao.phenix.decode;

public class WebPFormatException extends Exception {
    public WebPFormatException() {
        super("webp compress data is incorrect");
    }
}
