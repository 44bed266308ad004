/*
 * Abstract generic base implementing IExecutable<T> that adds no members of its own.
 */
package com.taobao.android.launcher;

public abstract class MonitorExecutor<T> implements IExecutable<T> {

}
