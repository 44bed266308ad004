/*
 * Decides how an NX search page URL is loaded: straight away (STRATEGY_DIRECT) or through Weex
 * (STRATEGY_WEEX). transformNxUrl first swaps an "s-nx-" URL for the URL of the A/B bucket it
 * falls into, using an Orange JSON map keyed by path and a Rainbow bucket lookup. getConfig finds
 * the page's NX config JSON, and decideStrategy turns that object, or its absence, into one of the
 * two strategy codes, with tryDynamic and checkVersion as successive gates. Every method is static
 * and holds no state, and each decision is logged through SearchLog.
 */
package com.taobao.search.nx.util;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.search.common.util.SearchLog;
import com.taobao.search.common.util.SearchOrangeUtil;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.util.CompareUtil;
import com.taobao.search.rainbow.Rainbow;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NxStrategyUtil {
    /**
     * decideStrategy only ever returns one of these two codes.
     */
    public static final int STRATEGY_DIRECT = 0;
    public static final int STRATEGY_WEEX = 3;

    public static final String FROM_TAB = "tab";
    public static final String FROM_PAGE = "page";
    public static final String FROM_SMALL = "small";
    public static final String FROM_FULL = "full";

    /**
     * NX 分流: url 中包含 "s-nx-" 时,
     * 1. 按 path 从 orange 配置中取出该页面的 abtestName
     * 2. 从 rainbow 取出对应的 bucketName
     * 3. 用桶对应的 url 组装新 url, 并带上 spmb_ab 参数
     * 任一步失败时返回原 url
     *
     * @param url url
     * @return new url
     */
    public static String transformNxUrl(String url) {
        // The outer catch turns any runtime failure from the helpers into a log entry and returns
        // url as it stands, which is the original unless a branch below has already reassigned it.
        try {

            // This is a cheap filter, so "s-nx-" may appear anywhere in the string, not only in
            // the path; null or empty input comes back as is.
            if (TextUtils.isEmpty(url) || !url.contains("s-nx-")) {
                SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url.不是一个nx url:" + url);
                return url;
            }

            String config = SearchOrangeUtil.getNxPageAbtestConfig();
            if (TextUtils.isEmpty(config)) {
                SearchLog.decisionBranch("NxStrategyUtil", "NX分流: orange 配置 __nx_weex_page_abtest__ 为空,返回原url");
                return url;
            }
            // A parse failure leaves allPageConfig null, so the check below returns the original
            // URL instead of throwing.
            JSONObject allPageConfig = null;
            try {
                allPageConfig = new JSONObject(config);
            } catch (JSONException e) {
                SearchLog.resumableFailure("NxStrategyUtil", "NX分流: orange 配置 __nx_weex_page_abtest__ 格式错误", e);
            }
            if (allPageConfig == null) {
                SearchLog.decisionBranch("NxStrategyUtil", "NX分流: orange 配置 __nx_weex_page_abtest__ 获取失败,返回原url");
                return url;
            }

            // The config shape this code reads is {"<path>": {"abtestName": "...", "buckets":
            // {"<bucketName>": {"url": "..."}}}}.
            String path = SearchUrlUtil.getPath(url);
            JSONObject pageConfig = allPageConfig.optJSONObject(path);
            if (pageConfig == null) {
                SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url.path没有对应配置: " + path);
                return url;
            }

            String bucketName = null;
            String abtestName;
            try {
                // getString throws when abtestName is missing, and the catch below leaves url
                // unchanged. The Rainbow key is the name with a leading underscore, so "foo" looks
                // up "_foo"; the lookup runs before the empty-name check.
                abtestName = pageConfig.getString("abtestName");
                bucketName = Rainbow.loadTestValueFromConfig("_" + abtestName);
                if (TextUtils.isEmpty(abtestName)) {
                    SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url. abtest 没有通名");
                } else if (TextUtils.isEmpty(bucketName)) {
                    SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url.对应桶名没有配置: " + abtestName);
                } else {
                    // getJSONObject throws when "buckets" is absent, so that case returns the URL
                    // without spmb_ab, while an absent bucket entry still tags the URL.
                    JSONObject buckets = pageConfig.getJSONObject("buckets");
                    JSONObject bucketConfig = buckets.optJSONObject(bucketName);
                    if (bucketConfig == null) {
                        SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url添加spmb_ab参数.桶名对应的配置项为空:"+bucketName);
                        url = SearchUrlUtil.appendQueryParameter(url, "spmb_ab", bucketName);
                    } else {
                        String redirectUrl = bucketConfig.getString("url");
                        if (TextUtils.isEmpty(redirectUrl)) {
                            SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 返回原url添加spmb_ab参数.桶名对应的url为空:"+bucketName);
                            url = SearchUrlUtil.appendQueryParameter(url, "spmb_ab", bucketName);
                        } else {
                            // The redirect's parameters override the original's on equal keys, and
                            // spmb_ab is only added when the redirect lacks it; e.g. original
                            // ?q=a&x=1, redirect ?x=2, bucket "b1" gives q=a, x=2, spmb_ab=b1 on
                            // the redirect's scheme, host and path.
                            String originUrl = url;
                            Map<String,String> redirectUrlParams = SearchUrlUtil.getParamsFromUrl(redirectUrl);
                            Map<String,String> originUrlParams = SearchUrlUtil.getParamsFromUrl(originUrl);
                            if(!redirectUrlParams.containsKey("spmb_ab")){
                                redirectUrlParams.put("spmb_ab",bucketName);
                                SearchLog.decisionBranch("NxStrategyUtil", "NX分流: 添加spmb_ab 参数: "+bucketName);
                            }
                            originUrlParams.putAll(redirectUrlParams);

                            // clearQuery drops the redirect's own query, because its parameters
                            // are already in the merged map and would otherwise appear twice.
                            Uri.Builder ub = Uri.parse(redirectUrl).buildUpon();
                            ub.clearQuery();
                            for (Map.Entry<String, String> param : originUrlParams.entrySet()) {
                                String k = param.getKey();
                                String v = param.getValue();
                                ub.appendQueryParameter(k, v);
                            }
                            String newUrl = ub.toString();
                            SearchLog.decisionBranch("NxStrategyUtil", "NX分流: url修正为: " + newUrl);
                            url = newUrl;
                        }
                    }
                }
            } catch (JSONException e) {
                SearchLog.resumableFailure("NxStrategyUtil", "page config format error", e);
            }

        } catch (Exception e) {
            SearchLog.resumableFailure("NxStrategyUtil", "transformUrl error", e);
        }
        return url;
    }

    /**
     * 获取合法Config
     * 优先从url参数 _s_nx_config 中取(内容为JSON)
     * 否则按path从orange中取
     * @param url
     * @return
     */
    @Nullable
    public static JSONObject getConfig(String url){
        // Returns null when neither source yields parseable JSON. A present but malformed
        // _s_nx_config also returns null, with no fallback to Orange.
        JSONObject nxConfig = null;
        // 从URL参数中取出nx config
        String nxConfigStr = SearchUrlUtil.getQueryFromUrl(url, "_s_nx_config");
        if(!TextUtils.isEmpty(nxConfigStr)){
            SearchLog.decisionBranch("NxStrategyUtil", "NX模式: _s_nx_config = "+ nxConfigStr);
            try {
                nxConfig = new JSONObject(nxConfigStr);
            } catch (JSONException e) {
                SearchLog.resumableFailure("NxStrategyUtil", "非NX模式: _s_nx_config格式异常", e);
            }
        }else{
            // 从orange中取nx config
            String path = Uri.parse(url).getPath();
            // path 中不含 /s-nx- 时返回null
            if(null != path && path.contains("/s-nx-")){
                String orangConfig = SearchOrangeUtil.getOnesearchNxConfig(path);
                if(!TextUtils.isEmpty(orangConfig)) {
                    SearchLog.decisionBranch("NxStrategyUtil", "NX模式: orange = " + orangConfig);
                    try {
                        nxConfig = new JSONObject(orangConfig);
                    } catch (JSONException e) {
                        SearchLog.resumableFailure("NxStrategyUtil", "非NX模式: "+path+"对应的orange内容格式异常", e);
                    }
                }else{
                    SearchLog.decisionBranch("NxStrategyUtil", "非NX模式: 没有找到" + path + "对应的orange配置");
                }
            }
        }
        return nxConfig;
    }

    /**
     * 决定使用的策略
     *
     * @param url
     * @param nxConfig
     * @return
     */
    public static int decideStrategy(String url, JSONObject nxConfig) {
        // 决定使用的模式
        int strategy = STRATEGY_DIRECT;
        // Used only in log messages.
        String configStr = null != nxConfig ? nxConfig.toString() : "null config" ;

        // 如果没有nxConfig,则默认是h5
        if(null == nxConfig){
            // url 中带 wh_weex=true 或 _wx_tpl 时使用weex
            String whWeex = SearchUrlUtil.getQueryFromUrl(url, "wh_weex");
            String wxTpl = SearchUrlUtil.getQueryFromUrl(url, "_wx_tpl");
            // Without a config, only wh_weex exactly equal to "true", or any non-empty _wx_tpl,
            // selects Weex; "TRUE" stays direct.
            if ("true".equals(whWeex) || !TextUtils.isEmpty(wxTpl)) {
                strategy = STRATEGY_WEEX;
                SearchLog.decisionBranch("NxStrategyUtil", "weex模式: 由于wh_weex == true");
                SearchLog.pageInfo("NxStrategyUtil", "weex mode, url: " + url);
                SearchLog.pageInfo("NxStrategyUtil", "weex mode, config: " + configStr);
            } else {
                SearchLog.decisionBranch("NxStrategyUtil", "h5模式: 由于nxConfig == null");
                SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, url: " + url);
                SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, config: " + configStr);
            }
        }else{
            // 从nxConfig中读取nx_type
            if(tryDynamic(nxConfig)){
                // Only nx_type "weex" selects Weex; any other or missing type stays direct even
                // after tryDynamic passes.
                String nxType = nxConfig.optString("nx_type");
                if ("weex".equals(nxType)) {
                    SearchLog.decisionBranch("NxStrategyUtil", "Weex模式:nx_type==weex");
                    strategy = STRATEGY_WEEX;
                }
                // The version check runs after the type is chosen and can override a Weex choice
                // back to direct.
                if(!checkVersion(nxConfig)){
                    strategy = STRATEGY_DIRECT;
                    SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, url: " + url);
                    SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, config: " + configStr);
                }
            }else{
                strategy = STRATEGY_DIRECT;
                SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, url: " + url);
                SearchLog.pageInfo("NxStrategyUtil", "nx h5 mode, config: " + configStr);
            }
        }

        return strategy;
    }

    /**
     * 检查配置要求的nxsdk_version不高于本地版本
     * @param nxConfig
     * @return 是否满足要求的版本号
     */
    private static boolean checkVersion(JSONObject nxConfig) {
        // 如果没有nxConfig,则默认是h5
        if(null != nxConfig){
            // nxsdk_version is compared with the fixed local "7.7": a positive result rejects,
            // zero or negative accepts, and a NumberFormatException rejects. Through
            // decideStrategy the value is never empty, because tryDynamic already rejected that
            // case.
            String nxSdk = nxConfig.optString("nxsdk_version");
            String localVersion = "7.7";
            try {
                int r = CompareUtil.versionCompare(nxSdk,localVersion);
                if(0 < r){
                    SearchLog.decisionBranch("NxStrategyUtil", "非NX模式: 要求nxSdk=" + nxSdk +" 本地Version="+localVersion);
                }else{
                    return true;
                }
            }catch (NumberFormatException ex){
                SearchLog.resumableFailure("NxStrategyUtil", "非NX模式: nxSdk version error: "+nxSdk, ex);
            }
        }

        return false;
    }

    /**
     * Gates in order: nx_url and nxsdk_version must both be non-empty, nx_force_h5 exactly "true"
     * vetoes, no nx_abtest_name passes, and otherwise the Rainbow value must equal "enable".
     * nx_url is only checked for presence here.
     */
    private static boolean tryDynamic(JSONObject nxConfig) {
        String nxUrl = nxConfig.optString("nx_url");
        String nxAbTestName = nxConfig.optString("nx_abtest_name");
        String nxSdkVersion = nxConfig.optString("nxsdk_version");
        if(TextUtils.isEmpty(nxUrl) || TextUtils.isEmpty(nxSdkVersion)){
            SearchLog.decisionBranch("NxStrategyUtil", "非NX模式: nxUrl:" + nxUrl + "nxSdk: " + nxSdkVersion);
            return false;
        }

        // nx_force_h5为true时不使用NX
        String nxForceH5 = nxConfig.optString("nx_force_h5");
        if(TextUtils.equals(nxForceH5, "true")){
            SearchLog.decisionBranch("NxStrategyUtil", "非NX模式: nx_force_h5=true");
            return false;
        }

        if(TextUtils.isEmpty(nxAbTestName)){
            // 没有配置abTest时直接使用NX
            return true;
        }else{
            // e.g. nx_abtest_name "foo" reads the key "tbAndroid_foo"; a missing value or anything
            // other than exactly "enable" fails.
            String configAbValue = Rainbow.loadTestValueFromConfig("tbAndroid_" + nxAbTestName);
            if (TextUtils.equals(configAbValue, "enable")) {
                return true;
            }else{
                SearchLog.decisionBranch("NxStrategyUtil", "非NX模式: tbAndroid_"+nxAbTestName+"未命中enable");
            }
        }
        return false;
    }
}
