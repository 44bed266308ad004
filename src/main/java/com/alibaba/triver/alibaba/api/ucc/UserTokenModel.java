/*
 * Serializable holder for a single public userToken string.
 */
package com.alibaba.triver.alibaba.api.ucc;

import java.io.Serializable;

import tb.ComponentRegistry;

public class UserTokenModel implements Serializable {
    public String userToken;

    static {
        ComponentRegistry.register(1041175859);
        ComponentRegistry.register(1028243835);
    }
}
