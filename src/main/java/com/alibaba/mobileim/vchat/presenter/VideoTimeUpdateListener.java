/*
 * Declares a single-method callback that receives an updated call time as an int.
 */
package com.alibaba.mobileim.vchat.presenter;

public interface VideoTimeUpdateListener {

    /**
     * 通话时间更新回调
     *
     * @param time
     */
    void onTimeUpdate(int time);
}
