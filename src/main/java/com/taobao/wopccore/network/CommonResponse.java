/*
 * Result holder carrying a success flag, error code and message, and a typed payload.
 */
package com.taobao.wopccore.network;

public class CommonResponse<T> {
    public boolean success;
    public String errorCode;
    public String errorMsg;
    public T data;
}
