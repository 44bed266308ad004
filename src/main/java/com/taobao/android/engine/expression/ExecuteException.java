package com.taobao.android.engine.expression;

/**
 * An expression could not be evaluated; the message names the part that failed.
 */
public class ExecuteException extends Exception {

    public ExecuteException(String message) {
        super(message);
    }
}
