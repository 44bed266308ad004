/*
 * Stand-in for the maker's share password SDK (taopassword generate): the generator's entry that
 * takes a PasswordInfo; it asks TaoPasswordGenerate for the password and answers with a
 * PasswordResult.
 */
package com.taobao.taopassword.generate;

import android.content.Context;

import com.taobao.taopassword.data.PasswordInfo;
import com.taobao.taopassword.data.TPShareContent;
import com.taobao.taopassword.listener.TPShareHandler;
import com.taobao.taopassword.listener.TPShareListener;
import com.taobao.taopassword.share_sdk.model.PasswordResult;
import com.taobao.taopassword.share_sdk.model.TPOutputData;
import com.taobao.taopassword.type.TPAction;

import tb.PasswordRequest;
import tb.PasswordRequestListener;

public class PasswordGenerator {

    private static final PasswordGenerator INSTANCE = new PasswordGenerator();

    public static PasswordGenerator getInstance() {
        return INSTANCE;
    }

    public void generate(Context context, PasswordInfo info, TPAction action,
                         final PasswordRequestListener listener, String ttid) {
        final PasswordRequest request = new PasswordRequest(info, action);
        TPShareContent content = new TPShareContent();
        content.bizId = info.source;
        content.sourceType = info.type;
        content.text = info.title;
        content.url = info.linkUrl;
        content.picUrl = info.imageUrl;
        TaoPasswordGenerate.instance().generateTaoPassword(context, content, action, new TPShareListener() {
            @Override
            public void didPasswordRequestFinished(TPShareHandler handler, TPOutputData output) {
                PasswordResult result = new PasswordResult();
                result.password = output.passwordText;
                result.errorCode = output.errorCode;
                result.errorMsg = output.errorMsg;
                listener.didPasswordRequestFinished(request, result);
            }
        }, ttid);
    }
}
