package com.taobao.rewardservice.sdk.common.callback;

import android.content.DialogInterface;

import org.json.JSONObject;

/**
 * The result of one reward payment: success or error (with errDesc and errCode), or the reward
 * dialog cancelled or dismissed.
 */
public interface RSCallBack {
    void onSucess(JSONObject object);

    void onError(JSONObject object);

    void onCancel(DialogInterface dialogInterface);

    void onDismiss(DialogInterface dialogInterface);
}
