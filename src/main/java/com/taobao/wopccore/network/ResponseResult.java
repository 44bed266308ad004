package com.taobao.wopccore.network;

/** A gateway answer as an open-platform request client reads it: success and the parsed data. */
public class ResponseResult<T> {
    public boolean success;
    public T data;
}
