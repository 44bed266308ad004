package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 注册手机号校验应答
 */
public class MtopRegisterCheckMobileResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
