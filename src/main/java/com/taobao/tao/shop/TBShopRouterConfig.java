/*
 * Holds settings for TBShopRouter.init: app key, ttid, environment, rule file name, two version
 * numbers and a user-info provider. Fields are assigned only in the private constructor, from a
 * Builder. init reads the getters and calls transform, which turns the rule file and versions into
 * shop-bundle rule info.
 */
package com.taobao.tao.shop;

import com.taobao.tao.shop.rule.TBBundleUrlRuleRegister;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;

public class TBShopRouterConfig {

    private String appKey;

    private String ttid;
    /**
     * Environment code. Only envOnline sets it, to 0, which is also the value when it is never
     * called.
     */
    private int env;

    private String mRuleFileName;

    /**
     * Major and minor parts of the rule baseline version, which transform joins as "major.minor".
     */
    private int mFirstBitVersion;

    private int mSecBitVersion;

    private ITBRouterUserInfoProvider routerUserInfoProvider;

    private TBShopRouterConfig(Builder builder) {
        this.appKey = builder.appKey;
        this.ttid = builder.ttid;
        this.env = builder.env;
        this.mRuleFileName = builder.mRuleFileName;
        this.mFirstBitVersion = builder.mFirstBitVersion;
        this.mSecBitVersion = builder.mSecBitVersion;
        this.routerUserInfoProvider = builder.routerUserInfoProvider;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    String getAppKey() {
        return appKey;
    }

    String getTtid() {
        return ttid;
    }

    int getEnv() {
        return env;
    }

    ITBRouterUserInfoProvider getRouterUserInfoProvider() {
        return routerUserInfoProvider;
    }

    /**
     * Builds new rule info on each call, always tagged with the shop bundle. For example, versions
     * 3 and 12 give baseline "3.12". Without a ruleFileName call, the file name stays null and the
     * baseline is "0.0".
     */
    TBBundleUrlRuleInfo transform() {
        TBBundleUrlRuleInfo bundleInfo = new TBBundleUrlRuleInfo();
        bundleInfo.mBundleName = TBBundleUrlRuleRegister.BUNDLE_SHOP;
        bundleInfo.mRuleFileName = mRuleFileName;
        bundleInfo.mBaseLineVersion = mFirstBitVersion + "." + mSecBitVersion;
        bundleInfo.mFirstBitVersion = mFirstBitVersion;
        bundleInfo.mSecBitVersion = mSecBitVersion;
        return bundleInfo;
    }

    public static final class Builder {
        private String appKey;
        private String ttid;
        private int env;
        private String mRuleFileName;
        private int mFirstBitVersion;
        private int mSecBitVersion;
        private ITBRouterUserInfoProvider routerUserInfoProvider;

        private Builder() {
        }

        /**
         * Key and ttid are always set together, and a second call overwrites both.
         */
        public Builder appKey(String appKey, String ttid) {
            this.appKey = appKey;
            this.ttid = ttid;
            return this;
        }
        public Builder envOnline() {
            this.env = 0;
            return this;
        }

        public Builder ruleFileName(String ruleFileName, int mFirstBitVersion, int mSecBitVersion) {
            this.mRuleFileName = ruleFileName;
            this.mFirstBitVersion = mFirstBitVersion;
            this.mSecBitVersion = mSecBitVersion;
            return this;
        }

        public Builder routerUserInfoProvider(ITBRouterUserInfoProvider routerUserInfoProvider) {
            this.routerUserInfoProvider = routerUserInfoProvider;
            return this;
        }

        /**
         * Does no checks, so unset fields reach the config as null or 0.
         */
        public TBShopRouterConfig build() {
            return new TBShopRouterConfig(this);
        }
    }
}
