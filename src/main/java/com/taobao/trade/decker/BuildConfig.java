package com.taobao.trade.decker;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
