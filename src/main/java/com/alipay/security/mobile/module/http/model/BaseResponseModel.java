package com.alipay.security.mobile.module.http.model;

/**
 * 安全模块网络响应模型的基类
 */
public class BaseResponseModel {
}
