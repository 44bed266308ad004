/*
 * Stand-in for the Alipay mini pay SDK's release interface (com.alipay.android.app.sys.IDispose):
 * an object that frees what it holds when its page closes.
 */
package com.alipay.android.app.sys;

public interface IDispose {
    void dispose();
}
