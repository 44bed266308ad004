package com.alibaba.tcms.service;

/*
 * 错误码
 */
public final class TcmsErrCode {
	/*
	 * 客户端错误码
	 */
    // 所需的认证参数未曾设置
    public static final int LOGIN_NEED_INITSEQID = 109;
    // appkey sign 不存在
    public static final int APPKEY_SIGN_NOT_EXISTS = 98;
    // 快速登录失败(通常是tokenCode无法解析)
    public static final int QUICKLOGIN_FAIL = 99;

	/*
	 * 业务错误码
	 */
    // 空身份ID
    public static final int DEVICE_ID_EMPTY = 201;

    // device id 不存在
    public static final int DEVICE_ID_SERVICE_DB_NOT_EXIST = 203;

    // 不匹配的deviceid 和 devicesec
    public static final int DEVICE_ID_SECRITY_NOT_MATCH = 206;
    // 没有该appKey的注册信令
    public static final int NON_REG_APP = 310;
}
