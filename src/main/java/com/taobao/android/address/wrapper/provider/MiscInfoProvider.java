/*
 * Reports a ttid that is a fixed string literal; it is never read from configuration.
 */
package com.taobao.android.address.wrapper.provider;

import com.taobao.android.address.core.protocol.MiscInfoFetcher;
import com.taobao.tao.purchase.inject.Implementation;

@Implementation(singleton = true)
public class MiscInfoProvider implements MiscInfoFetcher {
    @Override
    public String ttid() {
        return "600000@taobao_android_5.4.3.2";
    }
}
