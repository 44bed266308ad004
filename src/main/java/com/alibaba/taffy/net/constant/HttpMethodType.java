/*
 * Request methods; HttpProtocol.process handles only GET and POST.
 */
package com.alibaba.taffy.net.constant;

/**
 * http请求方式
 */
public enum HttpMethodType {

    GET, POST, PUT, DELETE

}
