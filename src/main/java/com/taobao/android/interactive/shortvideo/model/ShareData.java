/*
 * Serializable holder for share content: image URL, title, description and link, all public fields
 * set directly.
 */
package com.taobao.android.interactive.shortvideo.model;

import java.io.Serializable;

import tb.ModuleInitializer;

public class ShareData implements Serializable {
    public String imageUrl;
    public String title;
    public String desc;
    public String url;

    static {
        ModuleInitializer.init(1654005747);
        ModuleInitializer.init(1028243835);
    }
}
