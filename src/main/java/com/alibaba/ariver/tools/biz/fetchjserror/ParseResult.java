package com.alibaba.ariver.tools.biz.fetchjserror;

/** The outcome of parsing a call: success and the parsed data, or empty. */
public class ParseResult<T> {
    public final boolean success;
    public final T data;

    private ParseResult(boolean success, T data) {
        this.success = success;
        this.data = data;
    }

    public static <T> ParseResult<T> empty() {
        return new ParseResult<>(false, null);
    }

    public static <T> ParseResult<T> of(T data) {
        return new ParseResult<>(true, data);
    }
}
