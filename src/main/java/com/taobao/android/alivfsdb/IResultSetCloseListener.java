package com.taobao.android.alivfsdb;

/**
 * Result set close listener
 */
public interface IResultSetCloseListener {
}
