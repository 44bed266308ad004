package com.taobao.android.filleritem;

/** A coudan field that is not in its "value:code" form. */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
