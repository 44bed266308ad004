/*
 * An RpcManager built on an RpcFactory that uses the default RPC configuration.
 */
package com.ali.user.mobile.rpc;

/**
 * 使用默认网关配置的RpcManager
 */
public class DefaultRpcManager extends RpcManager {
    public DefaultRpcManager() {
        super(new RpcFactory());
    }
}
