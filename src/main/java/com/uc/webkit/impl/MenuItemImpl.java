/*
 * Shows a menu record as a TitledItem. Each getter reads the wrapped record's fields on every
 * call, so later changes to the record show through.
 */
package com.uc.webkit.impl;

import android.annotation.TargetApi;

import com.uc.webkit.TitledItem;

@TargetApi(23) public final class MenuItemImpl extends TitledItem {

    private final org.chromium.android_webview.z.a info;

    public MenuItemImpl(org.chromium.android_webview.z.a info) {
        this.info = info;
    }

    @Override
    public int getId() {
        // The id comes from field a of the wrapped record.
        return info.a;
    }

    @Override
    public CharSequence getLabel() {
        // The label comes from field b of the wrapped record.
        return info.b;
    }

}
