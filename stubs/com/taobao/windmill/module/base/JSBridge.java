/*
 * Stand-in for the Windmill engine's JS bridge base (com.taobao.windmill.module.base.JSBridge):
 * the engine calls a bridge's @JSBridgeMethod methods with the page's JSON parameters and a
 * callback.
 */
package com.taobao.windmill.module.base;

public abstract class JSBridge {
}
