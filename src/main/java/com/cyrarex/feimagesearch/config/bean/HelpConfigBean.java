package com.cyrarex.feimagesearch.config.bean;

import android.text.TextUtils;

import com.cyrarex.feimagesearch.adapter.GlobalAdapter;
import com.cyrarex.imagesearch.utils.SPUtil;

/**
 * The capture page's help button from the remote config (JSON): the page that it opens. Its red
 * dot shows until the button was tapped for this page.
 */
public class HelpConfigBean {
    private static final String KEY_DOT_SHOWN = "help_dot";

    public String helpUrl;

    public boolean hasUrl() {
        return !TextUtils.isEmpty(helpUrl);
    }

    public boolean needShowDot() {
        return !TextUtils.equals(helpUrl, SPUtil.getString(GlobalAdapter.getCtx(), KEY_DOT_SHOWN, null));
    }

    public void dotShown() {
        SPUtil.setString(GlobalAdapter.getCtx(), KEY_DOT_SHOWN, helpUrl);
    }
}
