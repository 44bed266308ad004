/*
 * Generic gateway response holding the result code, message, action type, code group and a typed
 * returnValue.
 */
package com.ali.user.mobile.rpc;

/**
 * 登录网关的应答：结果码、提示、动作类型和业务数据
 */
public class RpcResponse<T> {
    public int code;
    public String message;
    public String actionType;
    public String codeGroup;
    public T returnValue;
}
