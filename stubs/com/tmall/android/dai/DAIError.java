/*
 * Stand-in for the maker's on-device model engine (DAI): why a model run failed.
 */
package com.tmall.android.dai;

public class DAIError {

    public final int errorCode;
    public final String message;

    public DAIError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return "DAIError{" + errorCode + ", " + message + "}";
    }
}
