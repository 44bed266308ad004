/*
 * Checked exception with a fixed message for absent encoded input.
 */
package com.taobao.phenix.decode;

public class EmptyDataException extends Exception {
    public EmptyDataException() {
        super("encoded data is null");
    }
}
