/*
 * Declares an empty public interface with no methods to implement.
 */
package com.taobao.tao.msgcenter;

public interface MessageBoxShareRequestListener {
}
