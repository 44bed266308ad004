/*
 * Checks whether a newer rule set is published for a bundle and, if so, fetches and installs it in
 * the background. checkRuleUpdate looks up the bundle's registered info and reads the online
 * version from OrangeConfig under a key built from its major version. It calls download only when
 * compareVersion returns true for the current and online versions. download runs the request on an
 * AsyncTask, and its listener turns the response into a JSON rule string. It saves that string to
 * the file cache, records the version only if the save succeeded, and refreshes the data manager.
 */
package com.taobao.tao.shop.rule;

import android.os.AsyncTask;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.remotebusiness.IRemoteParserListener;
import com.taobao.tao.shop.rule.data.MtopShopRuleVersionedRulesRequest;
import com.taobao.tao.shop.rule.data.MtopShopRuleVersionedRulesResponse;
import com.taobao.tao.shop.rule.data.MtopShopRuleVersionedRulesResponseData;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.MtopResponse;

/**
 * 规则下载工具类.
 */
class TBUrlRuleDownloader {
    /**
     * 校验是否需要请求远程规则.
     *
     * @param bundleName  业务标识
     * @param baseVersion 当前版本
     */
    static void checkRuleUpdate(String bundleName, String baseVersion) {
        // An empty bundle name or version ends the check without any request.
        if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(baseVersion)) {
            return;
        }
        TBBundleUrlRuleInfo bundleInfo = TBBundleUrlRuleRegister.getBundleInfo(bundleName);
        // Bundles that were never registered are skipped, since their major version and baseline
        // are unknown.
        if (bundleInfo == null) {
            return;
        }
        //根据大版本号获取在线版本号
        String majorVersionKey = "majorVersion_" + bundleInfo.mFirstBitVersion;
        // For example, an mFirstBitVersion of 3 gives the key "majorVersion_3"; a missing entry
        // returns null, which stops the check below.
        String onlineVersion = OrangeConfig.getInstance().getConfig(bundleName, majorVersionKey, null);
        String curVersion = baseVersion;
        if (TextUtils.isEmpty(curVersion)) {
            curVersion = bundleInfo.mBaseLineVersion;
        }
        //判断规则库是否需要请求更新
        if (TextUtils.isEmpty(onlineVersion) || TextUtils.isEmpty(curVersion)) {
            return;
        }
        if (TBUrlRuleVersionCheck.compareVersion(curVersion, onlineVersion)) {
            Log.e("ShopRule", "ShopRule download from update");
            // The version sent is the data manager's current version for the bundle, not the
            // baseVersion argument used in the comparison.
            download(bundleName, TBUrlRuleDataManager.getInstance().getVersion(bundleName));
        }
    }


    /**
     * 下载规则.
     *
     * @param bundleName 业务标识
     * @param version    需要下载的版本号
     */
    private static void download(final String bundleName, final String version) {
        new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                String targetVer = version;
                // If that version is empty, the registered baseline is requested instead; if the
                // baseline is empty too, no request is made.
                if (TextUtils.isEmpty(targetVer)) {
                    //字段为空时，使用基准版本号
                    targetVer = TBBundleUrlRuleRegister.getBaseLineVersion(bundleName);
                }

                if (!TextUtils.isEmpty(targetVer)) {
                    final String lastestVersion = targetVer;
                    TBUrlRuleBusiness shopBusiness = new TBUrlRuleBusiness();
                    MtopShopRuleVersionedRulesRequest startupRequest = new MtopShopRuleVersionedRulesRequest();
                    startupRequest.setVersion(targetVer);
                    startupRequest.setBizType(bundleName);
                    shopBusiness.addListener(new IRemoteParserListener() {
                        @Override
                        public void parseResponse(MtopResponse mtopResponse) {
                            try {
                                Looper mainLooper = Looper.getMainLooper();
                                Looper curLooper = Looper.myLooper();
                                // A response without a body is logged and dropped, leaving the
                                // current rules in place.
                                if (mtopResponse == null || mtopResponse.getBytedata() == null) {
                                    Log.e("ShopRule", "ShopRuleDownloader error");
                                    return;
                                }
                                MtopShopRuleVersionedRulesResponse response = JSON.parseObject(mtopResponse.getBytedata(), MtopShopRuleVersionedRulesResponse.class);
                                if (response == null || response.getData() == null) {
                                    return;
                                }
                                MtopShopRuleVersionedRulesResponseData responseData = response.getData();
                                // Rules must be present and the returned version must pass
                                // checkVersion for this bundle before anything is stored.
                                if (responseData != null && responseData.rules != null && TBUrlRuleVersionCheck.checkVersion(bundleName, responseData.version)) {
                                    // A returned version equal to the requested one is ignored, so
                                    // an unchanged rule set is not rewritten or reloaded.
                                    if (!responseData.version.equals(lastestVersion)) {
                                        Map<String, Object> data = new HashMap<>();
                                        data.put("author", responseData.author);
                                        data.put("rules", responseData.rules);
                                        data.put("version", responseData.version);
                                        // The rebuilt rule string holds exactly three keys:
                                        // author, rules and version.
                                        String rule = JSONObject.toJSONString(data);
                                        if (TBUrlRuleCache.getInstance().saveRuleToFile(bundleName, rule)){
                                            TBUrlRuleCache.getInstance().putVersionToCache(bundleName, responseData.version);
                                        }
                                        // The in-memory refresh runs even if the file save failed,
                                        // so the new rules apply now while the cached version
                                        // stays unchanged.
                                        TBUrlRuleDataManager.getInstance().refreshRule(bundleName, rule, responseData.version);
                                        Log.e("ShopRule", "ShopRuleDownloader request success----->" + responseData.version);
                                    }
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or saving is logged and swallowed,
                                // so a failed update never reaches the caller.
                                Log.e("ShopRule", "download error," + e.getMessage());
                            }
                        }
                    });
                    // The listener must be attached before this call so that it receives the
                    // response.
                    shopBusiness.startRequest(targetVer, 0, startupRequest, MtopShopRuleVersionedRulesResponse.class);
                }
                return null;
            }
        }.execute();
    }
}
