package com.alibaba.tcms.request;

public enum HttpMethod {
    GET, POST
}
