/*
 * Stand-in for the open account (sign-in) SDK's call result, which is not in this build: the value
 * a session call answers with.
 */
package com.alibaba.sdk.android.model;

public class Result<T> {

    public T data;

    public Result(T data) {
        this.data = data;
    }
}
