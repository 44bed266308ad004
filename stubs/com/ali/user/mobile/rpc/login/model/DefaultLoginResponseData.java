/*
 * Stand-in for the login server's login reply (Ali user SDK, rpc.login.model.DefaultLoginResponseData).
 */
package com.ali.user.mobile.rpc.login.model;

import com.ali.user.mobile.rpc.RpcResponse;

public class DefaultLoginResponseData extends RpcResponse<LoginReturnData> {
}
