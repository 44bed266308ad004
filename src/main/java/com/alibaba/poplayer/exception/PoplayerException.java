/*
 * An unchecked exception type for this library: it extends RuntimeException, so callers need not
 * declare it, and each constructor passes its message and cause straight to the superclass.
 */
package com.alibaba.poplayer.exception;

public class PoplayerException extends RuntimeException{

    private static final long serialVersionUID = 1L;

    public PoplayerException() {
        super();
    }

    public PoplayerException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
    
    public PoplayerException(String detailMessage) {
        super(detailMessage);
    }
    
    public PoplayerException(Throwable throwable) {
        super(throwable);
    }
    
}
