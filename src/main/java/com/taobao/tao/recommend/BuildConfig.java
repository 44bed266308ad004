package com.taobao.tao.recommend;

public final class BuildConfig {
	  public final static boolean DEBUG = true;    
}
