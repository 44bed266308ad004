/*
 * Stand-in for the Weex SDK's callback into a page's JS function
 * (com.taobao.weex.bridge.SimpleJSCallback): the page's callback id; there is no JS runtime in
 * this build, so nothing receives the data.
 */
package com.taobao.weex.bridge;

public class SimpleJSCallback implements JSCallback {
    private final String instanceId;
    private final String callbackId;

    public SimpleJSCallback(String instanceId, String callbackId) {
        this.instanceId = instanceId;
        this.callbackId = callbackId;
    }

    @Override
    public void invoke(Object data) {
    }

    @Override
    public void invokeAndKeepAlive(Object data) {
    }
}
