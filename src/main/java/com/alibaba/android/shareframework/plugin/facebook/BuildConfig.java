package com.alibaba.android.shareframework.plugin.facebook;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
