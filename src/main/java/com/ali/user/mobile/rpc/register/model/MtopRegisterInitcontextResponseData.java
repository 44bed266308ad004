package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;
import com.alibaba.fastjson.annotation.JSONType;

/**
 * 注册页初始化应答：国家码列表
 */
@JSONType(asm = false) // fastjson's generated reader misses the superclass's generic returnValue
public class MtopRegisterInitcontextResponseData extends BaseMtopResponseData<CountryCodeContextResult> {
}
