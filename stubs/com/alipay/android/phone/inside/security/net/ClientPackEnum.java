/*
 * Stand-in for the inside SDK's kinds of sealed client data (security.net.ClientPackEnum).
 */
package com.alipay.android.phone.inside.security.net;

public enum ClientPackEnum {
    RPC, LOG
}
