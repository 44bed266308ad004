package com.taobao.android.launcher;

/**
 * One step that a Launcher runs on an item.
 *
 * @return true to stop the steps after this one, false to go on
 */
public interface IExecutable<T> {
    boolean execute(T t);
}
