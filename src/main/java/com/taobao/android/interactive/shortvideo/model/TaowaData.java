/*
 * Serializable pair of strings holding a transition URL and its text; both fields are public and
 * set directly.
 */
package com.taobao.android.interactive.shortvideo.model;

import java.io.Serializable;

import tb.ModuleInitializer;

public class TaowaData implements Serializable {
    public String transitionUrl;
    public String transitionText;

    static {
        ModuleInitializer.init(211382144);
        ModuleInitializer.init(1028243835);
    }
}
