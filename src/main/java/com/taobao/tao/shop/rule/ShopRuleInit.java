package com.taobao.tao.shop.rule;

import android.app.Application;

import com.taobao.orange.OrangeConfig;

/**
 * Starts the shop url rules: keeps the application and the environment (0 online, 1 pre-release,
 * 2 daily), and follows the config groups that announce new rule versions.
 */
public class ShopRuleInit {

    public static Application sApplication;

    public static int sEnv;

    public static boolean mInit;

    public static String sAppKey;

    public static String sTtid;

    public static synchronized void initEngine(Application application, String appKey, String ttid, int env) {
        sApplication = application;
        sAppKey = appKey;
        sTtid = ttid;
        sEnv = env;
        if (!mInit) {
            OrangeConfig.getInstance().registerListener(new String[]{TBBundleUrlRuleRegister.BUNDLE_SHOP,
                    TBBundleUrlRuleRegister.BUNDLE_HUICHANG}, new TBUrlRuleOrangeConfigListener());
        }
        mInit = true;
    }
}
