package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 注册图片验证码应答
 */
public class MtopRegisterImageCheckCodeResponseData extends BaseMtopResponseData<CaptchaResult> {
}
