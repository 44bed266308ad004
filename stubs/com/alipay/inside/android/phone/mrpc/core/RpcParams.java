/*
 * Stand-in for the inside SDK's extra RPC parameters (mrpc.core.RpcParams).
 */
package com.alipay.inside.android.phone.mrpc.core;

public class RpcParams {
}
