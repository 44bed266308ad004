/*
 * Supplies the logged-in user's id from the login SDK and the device utdid from UTDevice to the
 * purchase kit through MiscInfoWrapper, which QueryParamsMaker reads for the orderMarker.
 */
package com.taobao.tao.purchase.provider;

import android.content.Context;

import com.taobao.tao.purchase.definition.MiscInfo;
import com.taobao.android.purchase.protocol.inject.wrapper.MiscInfoWrapper;
import com.taobao.login4android.api.Login;
import com.taobao.tao.purchase.inject.Implementation;
import com.taobao.tao.purchase.inject.InjectType;
import com.ut.device.UTDevice;

/**
 * 其余的实现
 */
@Implementation(injectType = InjectType.STATIC, target = MiscInfoWrapper.class)
public class MiscProvider implements MiscInfo {
    @Override
    public String getUserId() {
        return Login.getUserId();
    }

    @Override
    public String getUtdid(Context ctx) {
        return UTDevice.getUtdid(ctx);
    }
}
