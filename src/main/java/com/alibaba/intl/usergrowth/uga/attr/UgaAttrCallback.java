package com.alibaba.intl.usergrowth.uga.attr;

/**
 * Told the link that the install's attribution leads to (the page the user came to the app for).
 */
public interface UgaAttrCallback {
    void call(String link);
}
