/*
 * RPC response carrying an ExtraBindResult payload, adding only a success flag.
 */
package com.taobao.android.sns4android.model;

import com.ali.user.mobile.rpc.RpcResponse;
import com.taobao.android.sns4android.rpc.ExtraBindResult;

public class SnsMilavanBindResult extends RpcResponse<ExtraBindResult> {
    public boolean success;
}
