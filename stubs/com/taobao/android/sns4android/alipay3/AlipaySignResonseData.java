/*
 * Stand-in for the SNS login module's Alipay sign reply (sns4android.alipay3.AlipaySignResonseData).
 */
package com.taobao.android.sns4android.alipay3;

import com.ali.user.mobile.rpc.RpcResponse;

public class AlipaySignResonseData extends RpcResponse<SignResult> {
}
