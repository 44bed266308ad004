/*
 * Declares a single click callback that takes no arguments and returns nothing.
 */
package com.taobao.weapp.nativecomponent.customview;

public interface ViewClickListener {
    void onClick();
}
