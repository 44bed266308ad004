/*
 * TabBean with optional normal and active image strings, either of which may be null; loading it
 * registers one ComponentRegistry id.
 */
package com.taobao.search.mmd.datasource.bean;

import androidx.annotation.Nullable;

import tb.ComponentRegistry;

public class ImageTabBean extends TabBean {
    @Nullable
    public String normalImage;

    @Nullable
    public String activeImage;

    static {
        ComponentRegistry.register(98059582);
    }
}
