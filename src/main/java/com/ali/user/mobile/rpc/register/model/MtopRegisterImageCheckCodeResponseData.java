package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 注册图片验证码应答
 */
@JSONType(asm = false) // fastjson's generated reader misses the superclass's generic returnValue
public class MtopRegisterImageCheckCodeResponseData extends BaseMtopResponseData<CaptchaResult> {
}
