/*
 * Callback contract for network request stages: sending, validation, completion and other events,
 * each given a method name and info map, and all but completion also a receiver name.
 */
package com.taobao.network.lifecycle;

import java.util.Map;

public interface INetworkLifecycle {

    /**
     * send request
     */
    public void onRequest(String receiverName, String method, Map<String, Object> info);

    /**
     * request is valid
     */
    public void onValidRequest(String receiverName, String method, Map<String, Object> info);

    /**
     * request finished
     */
    public void onFinished(String method, Map<String, Object> info);

    /**
     * other event
     */
    public void onEvent(String receiverName, String method, Map<String, Object> info);
}
