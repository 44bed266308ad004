/*
 * Callbacks for the stages of a share: prepare, start, finish, and failure with a code.
 */
package com.alibaba.android.shareframework.plugin;

/**
 * 分享状态回调
 */
public interface IShareCallback {

    void onSharePrepare();

    void onShareStart();

    void onShareFinish();

    void onShareFail(int code);
}
