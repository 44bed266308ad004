package com.taobao.android.purchase.kit;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
