/*
 * The captcha image URL plus the register session id that comes with it.
 */
package com.ali.user.mobile.rpc.register.model;

import java.io.Serializable;

/**
 * 验证码图片地址和注册会话sessionId
 */
public class CaptchaResult implements Serializable {
    public String imageUrl;
    public String sessionId;
}
