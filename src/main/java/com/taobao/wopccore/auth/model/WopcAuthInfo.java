/*
 * Serializable holder of four public strings (logo, userId, title, message) with no logic of its
 * own.
 */
package com.taobao.wopccore.auth.model;

import java.io.Serializable;

import tb.ModuleInitializer;

public class WopcAuthInfo implements Serializable{
    public String logo;
    public String userId;
    public String title;
    public String message;

    static {
        ModuleInitializer.init(1569007484);
        ModuleInitializer.init(1028243835);
    }
}
