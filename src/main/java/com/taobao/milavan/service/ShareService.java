/*
 * Service contract that shares a ShareInfo from a given Context, with an enum naming share
 * channels.
 */
package com.taobao.milavan.service;

import android.content.Context;

import com.taobao.milavan.logistic.ui.view.entity.ShareInfo;

import tb.IService;

public interface ShareService extends IService {

    enum ShareServiceType {
        WxFriend, QQ, SMS, COPY
    }

    void share(Context context, ShareInfo shareInfo);

}
