/*
 * Routes shop-related URLs. match looks up a bundle's rule sets in TBUrlRuleDataManager and, when
 * one hits, builds a target URL and opens it through route, which hands it to the registered
 * ITBUrlRouteCallback or else to Nav. The matched set's actionAfterMatch picks the path: toNative
 * opens the rebuilt target, and the shop rule set first passes it through calculateSpecialShopUrl;
 * toH5 opens it on the main looper after 50 ms; request asks the server for the ids behind the raw
 * URL's host. Rebuilt URLs carry the processed flag, so matching them again returns false. The
 * shop path may start a remote request, and its callback then routes the page, while mRawUrl on
 * the singleton holds the URL of the latest match call.
 */
package com.taobao.tao.shop.rule;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.android.nav.Nav;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.shop.ITBUrlRouteCallback;
import com.taobao.tao.shop.TBShopPageType;
import com.taobao.tao.shop.rule.data.MtopShopGetShopAndSellerIdRequest;
import com.taobao.tao.shop.rule.data.MtopShopGetShopAndSellerIdResponse;
import com.taobao.tao.shop.rule.data.MtopShopGetShopAndSellerIdResponseData;
import com.taobao.tao.shop.rule.data.MtopShopWeexSupportRequest;
import com.taobao.tao.shop.rule.data.MtopShopWeexSupportResponse;
import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.ShopCacheResult;
import com.taobao.tao.shop.rule.data.ShopRuleResult;
import com.taobao.tao.shop.rule.data.TBBundleUrlRuleInfo;
import com.taobao.tao.shop.rule.data.TBUrlRule;
import com.taobao.tao.shop.rule.data.TBUrlRuleResponse;
import com.taobao.tao.shop.rule.data.TBUrlRuleSet;
import com.taobao.tao.shop.rule.processor.RuleProcessCenter;
import com.taobao.tao.shop.rule.util.ConfigUtil;
import com.taobao.tao.shop.rule.util.RuleUtil;
import com.taobao.tao.shop.rule.util.ShopMonitorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class TBUrlRuleEngine {

    /**
     * Created eagerly; the private constructor leaves getInstance as the only way to reach it.
     */
    private static TBUrlRuleEngine mEngine = new TBUrlRuleEngine();

    /**
     * Copy of the url last passed to match, taken before the environment rewrite; the request
     * action and the match log read it, so every match call overwrites what they see.
     */
    private String mRawUrl;

    /**
     * Query key under which getTargetUrl appends the encoded full raw URL to the rebuilt target.
     */
    public static final String SHOP_RULE_ORIGINAL_URL = "tb_url_rule_original_url";

    /* 用于标记Url已经处理过，以避免反复的匹配和跳转 */
    public static final String SHOP_RULE_PROCESSED = "com.taobao.tao.shop.rule.processed";

    /* 传递给受阅端的CATEGORY */
    public static final String BROWSER_ONLY_CATEGORY = "com.taobao.intent.category.HYBRID_UI";

    private TBUrlRuleEngine() {
    }

    public static TBUrlRuleEngine getInstance() {
        return mEngine;
    }

    /**
     * When null, route falls back to Nav navigation.
     */
    private ITBUrlRouteCallback mUrlRouteCallback;

    /** the router's callback, which then gets each routed url in place of opening it */
    public void setUrlRouteCallback(ITBUrlRouteCallback callback) {
        mUrlRouteCallback = callback;
    }

    /**
     * With a callback set, only the callback gets the type and url and Nav is not touched; without
     * one, H5 pages carry BROWSER_ONLY_CATEGORY and every other type, supermarket included, is
     * opened plainly.
     */
    private void route(Context context, TBShopPageType type, String url) {
        if (mUrlRouteCallback != null) {
            mUrlRouteCallback.handleUrlRoute(type, url);
        } else if (type == TBShopPageType.SHOP_PAGE_H5) {
            Nav.from(context).withCategory(BROWSER_ONLY_CATEGORY).toUri(url);
        } else {
            Nav.from(context).toUri(url);
        }
    }

    /**
     * Map keys are ignored and each value goes to TBUrlRuleDataManager.initRule; a null or empty
     * map does nothing.
     */
    public void init(Map<String, TBBundleUrlRuleInfo> rules) {
        //初始化规则
        if (rules != null && rules.size() > 0) {
            Iterator<Map.Entry<String, TBBundleUrlRuleInfo>> iterator = rules.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, TBBundleUrlRuleInfo> entry = iterator.next();
                TBUrlRuleDataManager.getInstance().initRule(entry.getValue());
            }
        }
    }

    /**
     * 根据运行环境，修改URL
     */
    private Uri getEnvUrl(Uri url) {
        // Only modes 1 and 2 rewrite the host; any other value returns the uri unchanged.
        switch (ShopRuleInit.sEnv) {
            case 1:
                String host = url.getHost();
                if (host != null && host.contains(".wapa.")) {
                    String[] splits = host.split("\\.");
                    // The second host label becomes m, so a.wapa.b.com splits into a, wapa, b, com
                    // and is rejoined as a.m.b.com.
                    splits[1] = "m";

                    StringBuilder builder = new StringBuilder();
                    for (String split : splits) {
                         // Each label gets a trailing dot, and the substring below drops the final
                         // one.
                         builder.append(split).append(".");

                    }

                    String newHost = builder.toString();
                    if (newHost.length() >= 0) {
                        newHost = newHost.substring(0, newHost.length() - 1);
                    }

                    // String.replace swaps every occurrence of the old host text in the whole URL,
                    // not only in the host, before the result is reparsed.
                    String tmpurl = url.toString().replace(url.getHost(), newHost);
                    url = Uri.parse(tmpurl);
                }
                break;
            case 2:
                // Same rewrite as mode 1 for hosts containing .waptest., so a.waptest.b.com
                // becomes a.m.b.com.
                host = url.getHost();
                if (host != null && host.contains(".waptest.")) {
                    String[] splits = host.split("\\.");
                    splits[1] = "m";

                    StringBuilder builder = new StringBuilder();
                    for (String split : splits) {
                         builder.append(split).append(".");
                    }

                    String newHost = builder.toString();
                    if (newHost.length() >= 0) {
                        newHost = newHost.substring(0, newHost.length() - 1);
                    }

                    String tmpurl = url.toString().replace(url.getHost(), newHost);
                    url = Uri.parse(tmpurl);
                }
                break;
        }

        return url;
    }

    /**
     * 对URL进行规则匹配，如果满足则跳转至指定页面,如果不满足返回false
     *
     * @param bundleName Bundle名称，目前有两个bundle：shop、huichang
     * @param url  待检查的Url
     */
    public boolean match(String bundleName, String url, Context context) {
        // Returns true only when a rule set matched, even when nothing ends up being opened; empty
        // input counts as no match.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(bundleName)) {
            return false;
        }
        mRawUrl = new String(url);

        Uri uri;
        // A parse or rewrite exception is reported as no match instead of being thrown to the
        // caller.
        try {
            uri = Uri.parse(url);
            uri = getEnvUrl(uri);
        } catch (Exception e) {
            return false;
        }

        String originalUrlLog = "originalURL： " + url;

        /**
         * 检查URL是否已处理，避免反复的匹配和跳转
         */
        if (isProcessed(uri)) {
            // URLs that already carry the processed flag added by getTargetUrl or procError are
            // skipped, so a routed URL does not loop back through matching.
            return false;
        }
        // This start time reaches calculateSpecialShopUrl and the remote callbacks, which report
        // the whole routing time to ShopMonitorUtils.handleShopTrack.
        long stime = System.currentTimeMillis();

        /**
         * 获取相应的规则集合
         */
        TBUrlRuleResponse shopRuleResponse = TBUrlRuleDataManager.getInstance().getRule(bundleName);
        // With no rules for the bundle, control falls through to the error log and false.
        if (shopRuleResponse != null) {
            TBUrlRuleSet shopRuleSet = shopRuleResponse.rules;
            Result result = match(shopRuleSet, uri);

            if (result.isMatch) {
                // Built from the environment-rewritten uri; it is null when the matched target is
                // empty.
                final String targetUrl = getTargetUrl(uri, result.target);
                if (result.actionAfterMatch.equals("toNative")) {
                    // toNative with no target still counts as handled: true is returned without
                    // navigating.
                    if (TextUtils.isEmpty(targetUrl)) {
                        return true;
                    }

                    String targetUrlLog = "targetURL： " + targetUrl;

                    // shopId, sellerId and jumpLoft are read from the query of the rewritten uri.
                    Map<String, String> param = RuleUtil.getParams(uri);
                    String shopId = RuleUtil.getShopId(param);
                    String userId = RuleUtil.getSellerId(param);
                    String jumpLoft = RuleUtil.getValueFromParam(param, "jumpLoft");

                    // A null context falls back to the application stored in ShopRuleInit.
                    if (context == null) {
                        context = ShopRuleInit.sApplication;
                    }
                    // Only the shop_ruleSet_shop set goes through calculateSpecialShopUrl; a
                    // jumpLoft query value of true selects the loft URL there.
                    if ("shop_ruleSet_shop".equals(result.name)) {
                        /*店铺页*/
                        String url1;
                        if ("true".equals(jumpLoft)) {
                            /*降级页面*/
                            url1 = calculateSpecialShopUrl(shopId, userId, targetUrl, context, true, stime);
                        } else {
                            /*非降级页面*/
                            url1 = calculateSpecialShopUrl(shopId, userId, targetUrl, context, false, stime);
                        }
                        String specialShopUrlLog = "specialShopURL： " + url1;
                        // calculateSpecialShopUrl returns null only after it started a shop-type
                        // request; that request's callback routes the page, so nothing is opened
                        // here.
                        if (!TextUtils.isEmpty(url1)) {
                            route(context, TBShopPageType.SHOP_PAGE_SHOP, url1);
                        }
                    } else {
                        /*非店铺页*/
                        String specialShopUrlLog = "specialShopURL： " + targetUrl;
                        route(context, TBShopPageType.SHOP_PAGE_NATIVE, targetUrl);
                    }
                } else if (result.actionAfterMatch.equals("toH5")) {
                    // This checks result.target rather than targetUrl; an empty target returns
                    // true without navigating.
                    if (TextUtils.isEmpty(result.target)) {
                        return true;
                    }
                    // Always posted to the main looper with a 50 ms delay and opened with the
                    // application context, never the caller's context.
                    new Handler(ShopRuleInit.sApplication.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // URLs containing the supermarket host go as SHOP_PAGE_SUPERMARKET,
                            // which route opens without the hybrid UI category.
                            if (targetUrl.contains("chaoshi.m.tmall.com")) {
                                //天猫超市页面不带HYBRID_UI category打开
                                route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_SUPERMARKET, targetUrl);
                            } else {
                                route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_H5, targetUrl);
                            }
                        }
                    }, 50);
                } else if (result.actionAfterMatch.equals("request")) {
                    // Reparses mRawUrl, the url before the environment rewrite; the shop page is
                    // routed later from the response callback.
                    procPersonalShop(Uri.parse(mRawUrl));
                }
                // Any matched set returns true, including one whose actionAfterMatch is none of
                // the three handled values.
                return true;
            }
        }
        // Reached both when the bundle has no rules and when no rule set matched.
        Log.e("ShopRule", "match method return false,shopRuleResponse is null");
        return false;
    }

    /**
     * 个人店铺跳转的接口
     *
     * @param uri
     */
    private void procPersonalShop(final Uri uri) {
        if (uri != null) {
            // Looks up the shop and seller ids for the URL's host; success opens a rebuilt shop
            // index URL, failure reopens the raw URL marked as processed.
            MtopShopGetShopAndSellerIdRequest request = new MtopShopGetShopAndSellerIdRequest();
            request.setDomain(uri.getHost());
            TBUrlRuleBusiness business = new TBUrlRuleBusiness();
            business.setRemoteBaseListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse response, BaseOutDo baseOutDo, Object o) {
                    // A response of any other type is ignored, and neither route nor procError
                    // runs.
                    if (baseOutDo != null && baseOutDo instanceof MtopShopGetShopAndSellerIdResponse) {
                        MtopShopGetShopAndSellerIdResponseData data = ((MtopShopGetShopAndSellerIdResponse)baseOutDo).getData();
                        // A missing data body is handled like a request failure.
                        if (data == null) {
                            procError();
                            return;
                        }

                        // Scheme is forced to http and the host swapped for the fixed shop host;
                        // the path handling below then ends every URL in /shop/shop_index.htm.
                        String oldUrl = "http://" + uri.getHost() + uri.getPath();
                        oldUrl = oldUrl.replace(uri.getHost(), "shop.m.taobao.com");
                        // An empty path gets the whole /shop/shop_index.htm appended, while a bare
                        // / gets it without its leading slash so the slash is not doubled.
                        if (TextUtils.isEmpty(uri.getPath())) {
                            oldUrl = new StringBuilder(oldUrl).append("/shop/shop_index.htm").toString();
                        } else if (uri.getPath().equals("/")) {
                            oldUrl = new StringBuilder(oldUrl).append("shop/shop_index.htm").toString();
                        } else {
                            // replace acts on the whole string, so any other occurrence of the
                            // path text is replaced too.
                            oldUrl = oldUrl.replace(uri.getPath(), "/shop/shop_index.htm");
                        }

                        //1.将mtop返回来的sellerId、shopId、supportWeexShop信息存储到缓存
                        ShopCacheResult shopCacheResult = new ShopCacheResult();
                        // The looked-up ids are cached through RuleUtil.handleShopCache, with
                        // supportWeexShop normalised to the strings true or false.
                        shopCacheResult.sellerId = data.getSellerId();
                        shopCacheResult.shopId = data.getShopId();
                        if ("true".equals(data.getSupportWeexShop())) {
                            shopCacheResult.supportWeexShop = "true";
                        } else {
                            shopCacheResult.supportWeexShop = "false";
                        }
                        RuleUtil.handleShopCache(shopCacheResult, ShopRuleInit.sApplication);

                        //2.重新拼接地址
                        String appendQuery = "userId=" + data.getSellerId();
                        String query;
                        if (uri.getQuery() == null) {
                            query = "?" + appendQuery;
                        } else {
                            query = "?" + uri.getEncodedQuery() + "&" + appendQuery;
                        }

                        // The encoded fragment is reattached last, after the new query.
                        String fragment = "";
                        if (uri.getEncodedFragment() != null) {
                            fragment = "#" + uri.getEncodedFragment();
                        }

                        String newUrl = new StringBuilder(oldUrl).append(query).append(fragment).toString();

                        String newUrlLog = "specialShopURL： " + newUrl;

                        route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_SHOP, newUrl);
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    procError();
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    procError();
                }

                // Reopens the raw URL with the processed flag, so match on it returns false
                // instead of issuing this request again.
                private void procError() {
                    StringBuilder builder = new StringBuilder();
                    String url = uri.toString();
                    boolean hasQuestion = url.contains("?");
                    boolean hasTag = url.contains("#");
                    String tag = "";
                    if (hasTag) {
                        //tag在query之后或没有query时，先将tag提取出来，最后再拼接到末尾
                        int i = url.indexOf("#");
                        int ii = url.indexOf("?");
                        if (!hasQuestion || i > ii) {
                            tag = url.substring(i);
                            url = url.substring(0, i);
                        }
                    }
                    builder.append(url);
                    if (hasQuestion) {
                        builder.append("&").append(SHOP_RULE_PROCESSED).append("=true");
                    } else {
                        builder.append("?").append(SHOP_RULE_PROCESSED).append("=true");
                    }
                    builder.append(tag);
                    route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_SHOP, builder.toString());
                }
            });
            business.startRequest(null, 0, request, MtopShopGetShopAndSellerIdResponse.class);
        }
    }

    /**
     * 按规则集合依次匹配，未命中且actionAfterMiss为toNext时继续匹配下一个规则集合
     */
    private Result match(TBUrlRuleSet shopRuleSet, Uri uri) {
        // Returned unchanged for a null set or null subRules, which is also how the successor
        // chain ends.
        Result result = new Result();
        if (shopRuleSet != null && shopRuleSet.subRules != null) {
            for (TBUrlRule shopRule : shopRuleSet.subRules) {
                // Sub-rules are evaluated in list order and the first hit wins; later sub-rules
                // are not evaluated.
                result = RuleProcessCenter.process(shopRule, uri);
                if (result.isMatch) {
                    // A target from the matching rule takes precedence; the set's target fills in
                    // only when it is empty.
                    if (TextUtils.isEmpty(result.target)) {
                        result.target = shopRuleSet.target;
                    }
                    // The set's action and name are copied onto the rule's result, and match
                    // dispatches on them.
                    result.actionAfterMatch = shopRuleSet.actionAfterMatch;
                    result.name = shopRuleSet.name;

                    StringBuilder builder = new StringBuilder();
                    builder.append("RuleSetName:").append(shopRuleSet.name)
                            .append("---actionAfterMatch:").append(shopRuleSet.actionAfterMatch)
                            .append("---ruleName:").append(shopRule.name)
                            .append("---target:").append(shopRuleSet.target)
                            .append("---url:").append(mRawUrl);
                    break;
                }
            }
            // On a miss with toNext the successor set is tried recursively; the chain stops at a
            // null successor or at a set with any other actionAfterMiss.
            if (!result.isMatch && shopRuleSet.actionAfterMiss.equals("toNext")) {
                return match(shopRuleSet.successor, uri);
            }
        }
        return result;
    }

    /**
     * 检查URL是否已处理
     *
     * @param uri
     */
    private boolean isProcessed(Uri uri) {
        Map<String, String> parm = RuleUtil.getParams(uri);
        // Only the presence of the key counts, whatever its value.
        return (parm != null && parm.containsKey(SHOP_RULE_PROCESSED));
    }

    /**
     * 获取跳转的URL
     *
     * 先处理原始URL上的tag和query，再拼接到target上；target分带query和不带query两种情况
     *
     * @param rawUri
     * @param target
     */
    private String getTargetUrl(Uri rawUri, String target) {

        // Stays null for an empty target, which match treats as nothing to open.
        String resultUrl = null;

        if (!TextUtils.isEmpty(target)) {
            target = target.trim();
            // Parsed from the uri before any string rewriting; only shop_id is carried onward from
            // it.
            Map<String, String> param = RuleUtil.getParams(rawUri);

            StringBuilder builder = new StringBuilder();
            /*先将originURL上的tag处理掉,拼接上原始url*/
            String url = rawUri.toString();
            boolean hasQuestion = url.contains("?");
            boolean hasTag = url.contains("#");
            String tag = "";
            int i;
            int ii;
            // A fragment after the query, or with no query, is held back and reattached after the
            // added parameters.
            if (hasTag) {
                //tag在query之后或没有query时，先将tag提取出来，最后再拼接到末尾
                i = url.indexOf("#");
                ii = url.indexOf("?");
                if (!hasQuestion || i > ii) {
                    tag = url.substring(i);
                    url = url.substring(0, i);
                }
            }

            builder.append(url);

            // The processed flag and the encoded full raw URL are always appended; only the
            // separator depends on whether a ? already exists.
            if (hasQuestion) {
                //1.原始URL后拼接跳转的标志
                builder.append("&").append(SHOP_RULE_PROCESSED).append("=true");
                //2.原始URL后拼接原始URL
                builder.append("&").append(SHOP_RULE_ORIGINAL_URL).append("=").append(Uri.encode(rawUri.toString()));
            } else {
                //1.原始URL后拼接跳转的标志
                builder.append("?").append(SHOP_RULE_PROCESSED).append("=true");
                //2.原始URL后拼接原始URL
                builder.append("&").append(SHOP_RULE_ORIGINAL_URL).append("=").append(Uri.encode(rawUri.toString()));
            }

            // shop_id is appended again only when present, so an absent value adds nothing.
            if (param != null && !TextUtils.isEmpty(param.get("shop_id"))) {
                /*3.shopId拼接*/
                builder.append("&shop_id=").append(param.get("shop_id"));
            }

            /*再将originURL上的tag拼接回去*/
            builder.append(tag);

            /*备份一份地址*/
            String temp = builder.toString();

            // temp is the marked-up raw URL; from here only the part after its first ? or # is
            // kept and joined onto the target.
            hasQuestion = temp.contains("?");
            ii = temp.indexOf("?");

            hasTag = temp.contains("#");
            i = temp.indexOf("#");

            int preIndex;

            builder.setLength(0);

            /*计算query或tag的起始位置*/
            if (hasTag && hasQuestion) {
                // With both present, whichever of ? and # comes first marks where the carried-over
                // part starts.
                preIndex = Math.min(ii, i);
            } else if (hasTag) {
                preIndex = i;
            } else if (hasQuestion) {
                preIndex = ii;
            } else {
                preIndex = temp.length();
            }

            /*然后拼接处理过后的target*/
            boolean targetHasQuestion = target.contains("?");
            if (targetHasQuestion) {
                builder.append(target).append("&").append(temp.substring(preIndex + 1));
            } else {
                builder.append(target).append(temp.substring(preIndex));
            }

            resultUrl = builder.toString();

        }
        return resultUrl;
    }

    /**
     * 计算店铺页的跳转地址：
     * 1.降级方案命中时直接使用降级方案url
     * 2.新版白名单
     * 3.全局开关，必要时通过mtop查询店铺类型，此时返回null，由请求回调完成跳转
     * 4.监控结果对齐
     *
     * @param url
     * @param context
     * @param jumpLoft
     */
    private String calculateSpecialShopUrl(String shopId, String userId, String url, Context context, boolean jumpLoft,
                                           long startTime) {
        // Every path that leaves this empty ends with the input url, so the method returns null
        // only on the QueryShop branch, where the request callback tracks and routes instead.
        String specialShopUrl = null;

        ShopRuleResult result = RuleUtil.getSpecialShopUrl(shopId, userId);
        if (result != null && result.isRuleMatched) {
            //计算得到的降级方案 直接跳转
            specialShopUrl = RuleUtil.getMergeUrl(url, result.url, true);
        } else if (RuleUtil.isShopInAllWeexWhiteList(shopId, userId)) {//新版白名单
            // Config flags are read from the shop group and default to false when unset.
            boolean sWhite = ConfigUtil.getConfigValueToBool("shop", "allWeexUserEnabled", false);
            if (sWhite || RuleUtil.isMatchBucket(true) || RuleUtil.isMatchNickName()) {
                specialShopUrl = hanleUrl(jumpLoft, url);
            }
        } else if (ConfigUtil.getConfigValueToBool("shop", "allWeexEnabled", false)) {//全局开关
            boolean sopen = ConfigUtil.getConfigValueToBool("shop", "allWeexEnabledForAllUser", false);
            if (sopen || RuleUtil.isMatchBucket(false) || RuleUtil.isMatchNickName()) {
                boolean enabled = ConfigUtil.getConfigValueToBool("shop", "allWeexEnabledForAllShop", false);
                //对所有店铺开启时，直接跳转到weex店铺
                if (enabled) {
                    specialShopUrl = hanleUrl(jumpLoft, url);
                } else {
                    ShopMonitorUtils.allWeexEnabledCacheRate("allWeexEnabled");
                    // Shops in the top list get the special URL without a cache lookup or request.
                    boolean res = RuleUtil.isShopInTopList(shopId, userId);
                    if (res) {
                        specialShopUrl = hanleUrl(jumpLoft, url);
                    } else {
                        // May start an asynchronous request; its answer arrives through
                        // startRequest's listener.
                        ShopType type = queryShopType(shopId, userId, url, jumpLoft, context, startTime);
                        if (ShopType.NewShop.equals(type)) {
                            specialShopUrl = hanleUrl(jumpLoft, url);
                        } else if (ShopType.QueryShop.equals(type)) {
                            // Returns before handleShopTrack; the request callback calls it later
                            // with the same startTime.
                            return null;
                        }
                    }
                }
            }
        }
        /*监控结果对齐*/
        ShopMonitorUtils.handleShopTrack(specialShopUrl, jumpLoft, startTime);
        // Tracking sees the computed value before this fallback, so an empty value is reported
        // when the plain url is used.
        if (TextUtils.isEmpty(specialShopUrl)) {
            specialShopUrl = url;
        }
        return specialShopUrl;
    }

    private String hanleUrl(boolean jumpLoft, String url) {
        String specialShopUrl;
        // jumpLoft selects the loft URL; otherwise the url is merged with the configured URL with
        // the flag false, where the matched special rule above passes true.
        if (jumpLoft) {
            specialShopUrl = RuleUtil.getLoftUrl(url);
        } else {
            String p = RuleUtil.getConfigUrl();
            specialShopUrl = RuleUtil.getMergeUrl(url, p, false);
        }
        return specialShopUrl;
    }

    private ShopType queryShopType(final String shopId, final String sellerId, final String url, final boolean jumpLoft,
                                   Context context, final long startTime) {
        ShopType type;
        // With both ids empty the shop counts as old and the cache is not read.
        if (TextUtils.isEmpty(shopId) && TextUtils.isEmpty(sellerId)) {
            type = ShopType.OldShop;
        } else {
            //获取缓存的ShopCacheList
            ArrayList<ShopCacheResult> mCacheList = RuleUtil.getShopCacheList(context);
            //获取缓存中的shopCacheResult
            ShopCacheResult shopCacheResult = RuleUtil.getShopCache(mCacheList, shopId, sellerId);
            //判断是否过期
            boolean isTimeOut = RuleUtil.isShopCacheTimeout(shopCacheResult);

            //判断缓存是否过期，如果过期需要走MTOP更新缓存的ShopCacheList
            if (shopCacheResult == null || isTimeOut) {
                // A missing or expired cache entry starts a request, passing the stale entry along
                // as fallback, and reports QueryShop so the caller waits for the callback.
                ShopMonitorUtils.allWeexEnabledCacheRate("mtop");
                startRequest(shopId, sellerId, url, jumpLoft, shopCacheResult, startTime);
                type = ShopType.QueryShop;
            } else {
                // A fresh entry decides alone: only the string true marks a new shop.
                if ("true".equals(shopCacheResult.supportWeexShop)) {
                    type = ShopType.NewShop;
                } else {
                    type = ShopType.OldShop;
                }
            }
        }
        return type;
    }

    /**
     * mtop接口查询店铺是否支持weex店铺
     *
     * @param shopId
     * @param sellerId
     * @param url
     * @param jumploft
     * @param temp，支持兜底方案
     */
    private void startRequest(final String shopId, final String sellerId, final String url, final boolean jumploft,
                              final ShopCacheResult temp, final long startTime) {
        // At least one id is required; with neither, no request is sent and nothing is routed.
        if (!TextUtils.isEmpty(shopId) || !TextUtils.isEmpty(sellerId)) {
            // Times only the request for shopRouterCoast, while startTime covers the whole
            // routing.
            final long start = System.currentTimeMillis();
            MtopShopWeexSupportRequest request = new MtopShopWeexSupportRequest();
            if (!TextUtils.isEmpty(sellerId)) {
                request.setSellerId(sellerId);
            }
            if (!TextUtils.isEmpty(shopId)) {
                request.setShopId(shopId);
            }
            TBUrlRuleBusiness business = new TBUrlRuleBusiness();
            business.setRemoteBaseListener(new IRemoteBaseListener() {
                @Override
                public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                    // A response of any other type is ignored, and nothing is routed.
                    if (baseOutDo != null && baseOutDo instanceof MtopShopWeexSupportResponse) {
                        ShopCacheResult mtopResult = ((MtopShopWeexSupportResponse)baseOutDo).getData();
                        if (mtopResult != null) {
                            ShopMonitorUtils.shopRouterCoast("supportWeexShop-mtop", start);
                            // The requested ids are written onto the response before caching, so
                            // the cache entry is keyed by what was asked.
                            mtopResult.sellerId = sellerId;
                            mtopResult.shopId = shopId;
                            RuleUtil.handleShopCache(mtopResult, ShopRuleInit.sApplication);
                            String newUrl = null;
                            // Only the string true yields the special URL; anything else keeps the
                            // plain url.
                            if ("true".equals(mtopResult.supportWeexShop)) {
                                newUrl = hanleUrl(jumploft, url);
                            }
                            ShopMonitorUtils.handleShopTrack(newUrl, jumploft, startTime);
                            if (TextUtils.isEmpty(newUrl)) {
                                newUrl = url;
                            }
                            String specialShopUrlLog = "specialShopURL： " + newUrl;
                            route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_SHOP, newUrl);
                        } else {
                            // A missing data body is handled like a request failure.
                            procError();
                        }
                    }
                }

                @Override
                public void onError(int i, MtopResponse mtopResponse, Object o) {
                    procError();
                }

                @Override
                public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                    procError();
                }

                // On failure the stale cache entry, when one exists, still decides the URL;
                // without it the plain url is routed.
                private void procError() {
                    ShopMonitorUtils.shopRouterCoast("supportWeexShop-mtop", start);
                    String newUrl = null;
                    if (temp != null) {
                        if ("true".equals(temp.supportWeexShop)) {
                            newUrl = hanleUrl(jumploft, url);
                        }
                    }
                    ShopMonitorUtils.handleShopTrack(newUrl, jumploft, startTime);
                    if (TextUtils.isEmpty(newUrl)) {
                        newUrl = url;
                    }
                    String specialShopUrlLog = "specialShopURL： " + newUrl;
                    route(ShopRuleInit.sApplication, TBShopPageType.SHOP_PAGE_SHOP, newUrl);
                }
            });
            business.startRequest(null, 0, request, MtopShopWeexSupportResponse.class);
        }
    }

    /**
     * 0.新店铺
     * 1.旧店铺
     * 2.查询
     */
    public enum ShopType {
        /**
         * Returned when a fresh cache entry has supportWeexShop set to true.
         */
        NewShop,
        /**
         * Returned when both ids are empty or a fresh cache entry lacks true.
         */
        OldShop,
        /**
         * A request was started; calculateSpecialShopUrl returns null and the request callback
         * routes.
         */
        QueryShop
    }
}
