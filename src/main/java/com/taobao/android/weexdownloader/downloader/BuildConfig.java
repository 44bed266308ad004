package com.taobao.android.weexdownloader.downloader;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
