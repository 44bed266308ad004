/*
 * Stand-in for the maker's Dinamic template SDK (com.taobao.android.dinamic): the failure of a
 * registration in DRegisterCenter (a missing name or extension).
 */
package com.taobao.android.dinamic.exception;

public class DinamicException extends RuntimeException {

    public DinamicException(String message) {
        super(message);
    }
}
