package com.taobao.wopccore.manager;

/**
 * The user's answer to the authorisation dialog: granted or cancelled.
 */
public interface WopcDialogCallback {
    void onSuccess();

    void onError();
}
