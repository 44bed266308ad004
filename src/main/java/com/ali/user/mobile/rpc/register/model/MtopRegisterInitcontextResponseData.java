package com.ali.user.mobile.rpc.register.model;

import com.ali.user.mobile.rpc.BaseMtopResponseData;

/**
 * 注册页初始化应答：国家码列表
 */
public class MtopRegisterInitcontextResponseData extends BaseMtopResponseData<CountryCodeContextResult> {
}
