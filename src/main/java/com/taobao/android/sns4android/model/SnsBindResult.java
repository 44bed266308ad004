package com.taobao.android.sns4android.model;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.sns4android.rpc.ExtraBindResult;

/**
 * RPC response of binding or changing a social account, with an ExtraBindResult payload.
 */
public class SnsBindResult extends RpcResponse<ExtraBindResult> {
}
