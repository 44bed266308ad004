/*
 * Generic base for MTOP response bodies: the action type, a message, a message code and a typed
 * returnValue. Subclasses fix the type argument.
 */
package com.ali.user.mobile.rpc;

import java.io.Serializable;

/**
 * 登录SDK接口应答的公共部分：actionType（SUCCESS、ALERT等）、提示信息和业务数据returnValue
 */
public class BaseMtopResponseData<T> implements Serializable {
    public String actionType;
    public String message;
    public String msgCode;
    public T returnValue;
}
