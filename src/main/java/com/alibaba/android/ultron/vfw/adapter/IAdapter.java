/*
 * Declares an empty interface with no methods, so implementing it requires no behavior.
 */
package com.alibaba.android.ultron.vfw.adapter;

public interface IAdapter {
}
