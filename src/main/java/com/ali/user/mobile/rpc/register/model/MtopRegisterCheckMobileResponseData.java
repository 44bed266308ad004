package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 注册手机号校验应答
 */
@JSONType(asm = false) // fastjson's generated reader misses the superclass's generic returnValue
public class MtopRegisterCheckMobileResponseData extends BaseMtopResponseData<RegisterReturnValue> {
}
