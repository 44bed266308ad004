/*
 * Process-wide singleton that loads an account's suggestion records into AssociatingInputDataCache
 * and answers keyword requests through the one callback registered by the chat screen.
 */
package com.alibaba.mobileim.gingko.presenter.associatinginput;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.mobileim.lib.presenter.account.Account;

/**
 * 联想词管理，进程内唯一；记录保存在 AssociatingInputDataCache 中
 */
public class AssociatingInputManager implements IAssociatingInputManager {

    private static final AssociatingInputManager INSTANCE = new AssociatingInputManager();

    private AssociatingInputRequestCallback mRequestCallback;

    private AssociatingInputManager() {
    }

    public static AssociatingInputManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void initCache(Account account) {
        AssociatingInputDataCache.getInstance().initCache(account);
    }

    /** 当前聊天界面接收联想结果，界面销毁时置空 */
    public void setRequestCallback(AssociatingInputRequestCallback callback) {
        mRequestCallback = callback;
    }

    /**
     * 按卖家和输入的关键字请求联想问题，结果回调给setRequestCallback设置的界面。
     * 联想服务没有接入时按没有联想结果回调。
     */
    public void asyncRequest(String sellerNick, String keyword) {
        // The field is copied so the posted task keeps the callback seen here, even if it is
        // replaced or cleared before the task runs.
        final AssociatingInputRequestCallback callback = mRequestCallback;
        // Nothing is posted when no screen is registered or the cache reports that this seller
        // needs no request.
        if (callback == null || !AssociatingInputDataCache.getInstance().needRequest(sellerNick)) {
            return;
        }
        // On this path the reply is always null, meaning no suggestions, and it arrives on the
        // main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAssociatingInputRequestRsp(null);
            }
        });
    }
}
