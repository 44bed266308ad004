package com.ali.user.mobile.security.ui;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
