/*
 * Base mtop response whose own getData always returns null, so each subclass must override it to
 * expose a payload.
 */
package com.taobao.interact.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ModuleInitializer;

public class BaseResponse extends BaseOutDo {

    static {
        ModuleInitializer.register(-818750445);
    }

    @Override
    public Object getData() {
        return null;
    }
}
