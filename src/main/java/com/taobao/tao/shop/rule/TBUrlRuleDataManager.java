/*
 * Holds each bundle's parsed rules in memory, keyed by bundle name. initRule seeds a bundle from
 * its saved rules or from its asset file, then asks the downloader to check for an update.
 * refreshRule later replaces a bundle's rules with text from the gateway. The map is concurrent,
 * so lookups may run while a refresh stores new rules.
 */
package com.taobao.tao.shop.rule;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;
import com.taobao.tao.shop.rule.data.TBUrlRuleResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds each bundle's rules: the newer of the saved rules and the rule file in the assets, then
 * whatever the gateway sends later.
 */
public class TBUrlRuleDataManager {

    private static final TBUrlRuleDataManager sInstance = new TBUrlRuleDataManager();

    private final Map<String, TBUrlRuleResponse> mRules = new ConcurrentHashMap<>();

    public static TBUrlRuleDataManager getInstance() {
        return sInstance;
    }

    /**
     * The saved file is used only when TBUrlRuleVersionCheck accepts the cached version. If it is
     * rejected, or the file is missing or fails to parse, the asset file named in the info is read
     * instead. Parsed rules without a version take the baseline version. The update check runs
     * even when no rules were loaded, and then passes a null version.
     */
    public void initRule(TBBundleUrlRuleInfo info) {
        if (info == null || TextUtils.isEmpty(info.mBundleName)) {
            return;
        }
        TBUrlRuleResponse rules = null;
        String cachedVersion = TBUrlRuleCache.getInstance().getVersionFromCache(info.mBundleName);
        if (TBUrlRuleVersionCheck.checkVersion(info.mBundleName, cachedVersion)) {
            rules = parse(TBUrlRuleCache.getInstance().readRuleFromFile(info.mBundleName));
        }
        if (rules == null) {
            rules = parse(readAsset(info.mRuleFileName));
        }
        if (rules != null) {
            if (TextUtils.isEmpty(rules.version)) {
                rules.version = info.mBaseLineVersion;
            }
            mRules.put(info.mBundleName, rules);
        }
        // This passes the version now held, for example the cached "1.3" when the saved file was
        // loaded, or the baseline when the asset was used.
        TBUrlRuleDownloader.checkRuleUpdate(info.mBundleName, getVersion(info.mBundleName));
    }

    public TBUrlRuleResponse getRule(String bundleName) {
        return bundleName == null ? null : mRules.get(bundleName);
    }

    public String getVersion(String bundleName) {
        TBUrlRuleResponse rules = getRule(bundleName);
        return rules == null ? null : rules.version;
    }

    /**
     * The version given here overrides any version inside the text. Text that is empty or fails to
     * parse leaves the bundle's current rules in place.
     */
    public void refreshRule(String bundleName, String rule, String version) {
        TBUrlRuleResponse rules = parse(rule);
        if (rules != null && bundleName != null) {
            rules.version = version;
            mRules.put(bundleName, rules);
        }
    }

    /**
     * Empty text and JSON that fastjson rejects with a runtime exception both give null. The
     * rejection is logged.
     */
    private static TBUrlRuleResponse parse(String rule) {
        if (TextUtils.isEmpty(rule)) {
            return null;
        }
        try {
            return JSON.parseObject(rule, TBUrlRuleResponse.class);
        } catch (RuntimeException e) {
            Log.e("ShopRule", "bad rules: " + e.getMessage());
            return null;
        }
    }

    /**
     * Returns null when there is no file name or ShopRuleInit has not stored an Application. The
     * asset is read in 4 KB chunks and decoded as UTF-8. An IOException, such as a missing asset,
     * gives null.
     */
    private static String readAsset(String fileName) {
        if (TextUtils.isEmpty(fileName) || ShopRuleInit.sApplication == null) {
            return null;
        }
        try (InputStream in = ShopRuleInit.sApplication.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
