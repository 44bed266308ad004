package com.taobao.android.purchase.protocol.inject.wrapper;

import android.content.Context;

import com.taobao.tao.purchase.definition.MiscInfo;
import com.taobao.tao.purchase.inject.ExternalInject;

/**
 * Static entry points for the user and device ids. Each returns null when no MiscInfo provider
 * was injected.
 */
public class MiscInfoWrapper {

    @ExternalInject
    public static MiscInfo miscInfo;

    public static String getUserId() {
        return miscInfo != null ? miscInfo.getUserId() : null;
    }

    public static String getUtdid(Context context) {
        return miscInfo != null ? miscInfo.getUtdid(context) : null;
    }
}
