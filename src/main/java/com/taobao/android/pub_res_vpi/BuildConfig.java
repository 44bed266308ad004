package com.taobao.android.pub_res_vpi;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
