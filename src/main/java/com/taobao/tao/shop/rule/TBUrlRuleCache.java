/*
 * Keeps the gateway's rules on disk, one JSON file per bundle under the app's files directory, and
 * each bundle's rule version in a private preferences file keyed by bundle name. Every method
 * reads ShopRuleInit.sApplication, so ShopRuleInit.initEngine must run before any of them.
 */
package com.taobao.tao.shop.rule;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the rules that the gateway sent, one file a bundle in the app's files, and their
 * versions in the preferences.
 */
public class TBUrlRuleCache {

    private static final String PREFS = "shop_url_rule";

    private static final TBUrlRuleCache sInstance = new TBUrlRuleCache();

    public static TBUrlRuleCache getInstance() {
        return sInstance;
    }

    /**
     * For bundle "shop" the file is url_rule_shop.json in getFilesDir().
     */
    private File ruleFile(String bundleName) {
        return new File(ShopRuleInit.sApplication.getFilesDir(), "url_rule_" + bundleName + ".json");
    }

    private SharedPreferences prefs() {
        return ShopRuleInit.sApplication.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean saveRuleToFile(String bundleName, String rule) {
        // Each save overwrites the whole file. An IOException gives false and leaves the saved
        // version untouched, because only putVersionToCache writes it.
        try (FileOutputStream out = new FileOutputStream(ruleFile(bundleName))) {
            out.write(rule.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** the saved rules, or null when there are none */
    public String readRuleFromFile(String bundleName) {
        File file = ruleFile(bundleName);
        if (!file.exists()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length when the file is opened. If fewer bytes
            // arrive before end of stream, only the bytes read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public void putVersionToCache(String bundleName, String version) {
        // apply() updates the in-memory preferences at once and writes them to disk later, so
        // getVersionFromCache sees the new version immediately.
        prefs().edit().putString(bundleName, version).apply();
    }

    public String getVersionFromCache(String bundleName) {
        return prefs().getString(bundleName, null);
    }
}
