package com.ali.user.mobile.rpc;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * 登录SDK的MTOP请求入口：同步发出请求，应答按targetClass的类型解析
 */
public interface IMTOPWrapper {

    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass);

    <T extends BaseMtopResponseData<?>, V> T post(IMTOPDataObject request, V targetClass, String userId);
}
