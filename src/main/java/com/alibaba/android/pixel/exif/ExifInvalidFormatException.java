/*
 * Checked exception that carries only a caller-supplied message and adds no fields or behaviour of
 * its own.
 */
package com.alibaba.android.pixel.exif;

import tb.ClassLoadMarker;

public class ExifInvalidFormatException extends Exception {
    static {
        ClassLoadMarker.mark(-495627738);
    }

    public ExifInvalidFormatException(String message) {
        super(message);
    }
}
