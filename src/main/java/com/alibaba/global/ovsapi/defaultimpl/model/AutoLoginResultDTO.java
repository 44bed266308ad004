/*
 * A BaseOutDo response whose payload is a CacheSession. getData narrows the return type so callers
 * get the session directly.
 */
package com.alibaba.global.ovsapi.defaultimpl.model;

import java.io.Serializable;

import mtopsdk.mtop.domain.BaseOutDo;

import tb.ComponentRegistry;

public class AutoLoginResultDTO extends BaseOutDo implements Serializable {
    private CacheSession data;

    static {
        ComponentRegistry.register(-84374894);
        ComponentRegistry.register(1028243835);
    }

    @Override
    public CacheSession getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AutoLoginResultDTO{" +
                "data=" + data +
                '}';
    }
}
