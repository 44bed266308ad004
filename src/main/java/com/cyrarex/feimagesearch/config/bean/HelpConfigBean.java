package com.cyrarex.feimagesearch.config.bean;

import android.text.TextUtils;

/**
 * The capture page's help button from the remote config (JSON): the page that it opens.
 */
public class HelpConfigBean {
    public String helpUrl;

    public boolean hasUrl() {
        return !TextUtils.isEmpty(helpUrl);
    }
}
