package com.taobao.tao.shop.rule.data;

/**
 * A bundle's rule file in the app's assets and the version that it holds ("major.minor").
 */
public class TBBundleUrlRuleInfo {

    public String mBundleName;

    public String mRuleFileName;

    public String mBaseLineVersion;

    public int mFirstBitVersion;

    public int mSecBitVersion;
}
