/*
 * Declares no methods, so implementing it requires nothing.
 */
package com.taobao.android.alivfsdb;

public interface IDBLogger {
}
