package com.taobao.android.sns4android.model;

import com.ali.user.mobile.rpc.RpcResponse;

/**
 * RPC response whose payload is a MilavanBindResult. It adds no fields of its own.
 */
public class SNSTokenBindResult extends RpcResponse<MilavanBindResult> {
}
