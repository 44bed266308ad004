/*
 * Stand-in for the inside SDK's RPC transport (mrpc.core.Transport).
 */
package com.alipay.inside.android.phone.mrpc.core;

public interface Transport {
}
