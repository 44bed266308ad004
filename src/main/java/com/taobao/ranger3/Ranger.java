/*
 * Rewrites a page URL according to experiment data and reports which buckets were hit. getUrl
 * rejects unusable input and opt-outs. It then hands the URI to doGetUrl, which runs a fixed chain
 * of stages over GetUrlContext objects: routers (up to ten hops sharing one visited set), then a
 * directed experiment or else an ABTest, then the R4 gray list and the R4 ABTest list. Each stage
 * starts from the previous stage's context, and a changed URL gets disableAB=1 so a later getUrl
 * leaves it alone. executeABTest wraps getUrl with per-call options and turns the result's query
 * into a map, and initialize loads data once in the background.
 */
package com.taobao.ranger3;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.ranger.RangerEnv;
import com.taobao.ranger.api.RangerEventListener;
import com.taobao.ranger.api.RangerInitializer;
import com.taobao.ranger.api.RangerOptions;
import com.taobao.ranger.api.ut.RangerUTPlugin;
import com.taobao.ranger.util.BackgroundWorker;
import com.taobao.ranger.util.IOUtils;
import com.taobao.ranger.util.RangerConfig;
import com.taobao.ranger3.data.Gray;
import com.taobao.ranger3.data.Page;
import com.taobao.ranger3.data.PageDetail;
import com.taobao.ranger3.data.R4ABTest;
import com.taobao.ranger3.data.R4Gray;
import com.taobao.ranger3.data.RangerData;
import com.taobao.ranger3.data.Router;
import com.taobao.ranger3.jsbridge.JsBridgeRegister;
import com.taobao.ranger3.util.GetUrlContext;
import com.taobao.ranger3.util.Mtop;
import com.taobao.ranger3.util.RangerLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class Ranger {
    /**
     * Makes initialize queue its background work at most once per process, even when several
     * threads call it at the same time.
     */
    private static AtomicBoolean initialized = new AtomicBoolean(false);

    private static final RangerOptions defaultOptions = new RangerOptions();

    /**
     * Returns originalUrl unchanged when it is empty, is not hierarchical, already has a non-empty
     * disableAB parameter, global fallback is on, no stage produced a new URL, or anything throws.
     * For example, "//h/p?disableAB=1" comes back as is.
     */
    public static String getUrl(String originalUrl) {
        String newUrl = null;
        long start = System.nanoTime();
        RangerLog.w("getUrl start url: %s", originalUrl);
        try {
            if (TextUtils.isEmpty(originalUrl)) {
                return originalUrl;
            }
            Uri uri = parseUrl(originalUrl);
            if (!uri.isHierarchical()) {
                RangerLog.e("url 格式不正确！");
                return originalUrl;
            }
            String disableAB = uri.getQueryParameter("disableAB");
            if (!TextUtils.isEmpty(disableAB)) {
                RangerLog.w("url中包含disableAB参数, 不处理！");
                return originalUrl;
            }
            // 全局降级
            if (RangerConfig.isFallback()) {
                RangerLog.e("Ranger3 全局降级！");
                return originalUrl;
            }
            // doGetUrl returns null when no stage replaced the context, so null and empty both
            // fall back to the input.
            newUrl = doGetUrl(uri);
            if (TextUtils.isEmpty(newUrl)) {
                return originalUrl;
            }
            return newUrl;
        } catch (Throwable throwable) {
            RangerLog.e("未知异常:" + IOUtils.getStacktrace(throwable));
            Mtop.monitorException("getUrl", originalUrl, throwable);
        } finally {
            // newUrl is only assigned once doGetUrl returns, so it is also null after an exception
            // thrown earlier.
            if (RangerEnv.DEBUG) {
                if (newUrl == null) {
                    RangerLog.w("getUrl end 没有匹配到实验！");
                } else {
                    RangerLog.iToast("getUrl end ---> newUrl: %s", newUrl);
                }
                // The nanoTime difference divided by 1e6 gives milliseconds.
                RangerLog.d("耗时：" + ((System.nanoTime() - start) / 1e6) + "毫秒");
            }
        }
        return originalUrl;
    }

    /**
     * Without a scheme or a leading "//", the prefix makes Uri read the host as authority:
     * "example.com/a?x=1" becomes "//example.com/a?x=1", with host example.com and path /a. Input
     * with "://" or starting with "//" is only trimmed, and originalUrl must be non-null.
     */
    public static Uri parseUrl(String originalUrl) {
        String urlStr = originalUrl.trim();
        if (!urlStr.contains("://") && !urlStr.startsWith("//")) {
            urlStr = "//" + urlStr;
        }
        return Uri.parse(urlStr);
    }

    /**
     * Sets options in RangerEnv.options for the duration of the call and removes them in finally.
     * Returns the final URL's query parameters as a map, or an empty mutable map if anything
     * throws.
     */
    public static Map<String, String> executeABTest(Context context, String url,
                                                    Map<String, String> ext, RangerOptions options) {
        try {
            RangerEnv.options.set(options);
            // Each ext entry is appended as a query parameter, reparsing the URL each time; for
            // example "//h/p" with {a=1} becomes "//h/p?a=1" before rewriting. This only happens
            // when url is non-empty and ext has entries.
            if (!TextUtils.isEmpty(url) && ext != null && ext.size() > 0) {
                for (Map.Entry<String, String> entry : ext.entrySet()) {
                    url = parseUrl(url).buildUpon()
                            .appendQueryParameter(entry.getKey(), entry.getValue())
                            .build().toString();
                }
            }
            // getUrl may return the input unchanged, and its parameters still go into the result.
            url = Ranger.getUrl(url);
            return buildABTestResult(context, url, options);
        } catch (Throwable throwable) {
            Mtop.monitorException("executeABTest", url, throwable);
        } finally {
            // Clearing here keeps these options from applying to later calls that read
            // RangerEnv.options.
            RangerEnv.options.remove();
        }
        return new HashMap<String, String>();
    }

    /**
     * Maps each query parameter name to its first value. If utparam is JSON carrying
     * ranger_buckets, that value is tracked and also stored under the key ranger_buckets. An empty
     * URL yields Collections.emptyMap(), which is immutable, unlike the other results.
     */
    private static Map<String, String> buildABTestResult(Context context, String originUrl, RangerOptions options) {
        Map<String, String> exper = new HashMap<String, String>();
        try {
            if (TextUtils.isEmpty(originUrl)) {
                return Collections.emptyMap();
            }
            Uri uri = Uri.parse(originUrl);
            Set<String> paramNames = uri.getQueryParameterNames();
            for (String key : paramNames) {
                String value = uri.getQueryParameter(key);
                exper.put(key, value);
                // A utparam that fails to parse only loses the ranger_buckets entry; the other
                // parameters are still collected.
                if (key.equals("utparam") && !TextUtils.isEmpty(value)) {
                    try {
                        JSONObject utParam = JSON.parseObject(value);
                        String ranger_buckets = utParam.getString("ranger_buckets");
                        nativeTrack(context, ranger_buckets, options);
                        exper.put("ranger_buckets", ranger_buckets);
                    } catch (Throwable throwable) {
                        Mtop.monitorException("buildABTestResult", originUrl, throwable);
                    }
                }
            }
        } catch (Throwable throwable) {
            RangerLog.e(IOUtils.getStacktrace(throwable));
            Mtop.monitorException("buildABTestResult", originUrl, throwable);
        }
        return exper;
    }

    /**
     * Tracking is skipped when context is null, and tracking failures are reported and logged
     * without reaching the caller.
     */
    private static void nativeTrack(Context context, String ranger_buckets, RangerOptions options) {
        if (context != null) {
            try {
                RangerUTPlugin.getInstance().trackBucketId(context, ranger_buckets, options);
            } catch (Throwable throwable) {
                Mtop.monitorException("nativeTrack", ranger_buckets, throwable);
                RangerLog.e(IOUtils.getStacktrace(throwable));
            }
        }
    }

    //根据originUri查找，如果匹配到了实验就返回，没有找到就返回空
    private static String doGetUrl(Uri originUri) {
        // Refreshes page data before matching, passing the current time to tryUpdate.
        RangerData.GetPages().tryUpdate(System.currentTimeMillis());

        // originContext is kept so the end of the method can tell by identity whether any stage
        // replaced the context.
        GetUrlContext originContext = new GetUrlContext(originUri);
        GetUrlContext context = originContext;

        GetUrlContext previous;

        previous = context;
        // The router stage returns null when nothing changed, so the chain keeps previous.
        context = doGetUrlByRouters(previous);
        context = context != null ? context : previous;

        previous = context;
        context = doGetUrlByGray(previous);
        // The ABTest stage runs only when the directed experiment yields no new context, so at
        // most one of the two is applied.
        context = (context != null && context != previous) ? context : doGetUrlByABTest(previous);
        context = context != null ? context : previous;

        previous = context;
        // The R4 stages return a fresh context whenever the page has the list, even if no entry
        // matched.
        context = doGetUrlByR4Gray(previous);
        context = context != null ? context : previous;

        previous = context;
        context = doGetUrlByR4ABTest(previous);
        context = context != null ? context : previous;

        // Only reached as null when every stage returned null and previous was carried through
        // each time.
        if (context == originContext) {
            return null;
        }

        Uri newUri = context.getUri();
        // disableAB=1 makes getUrl return this URL untouched if it is passed in again.
        newUri = newUri.buildUpon()
                .appendQueryParameter("disableAB", "1")
                .build();
        return newUri.toString();
    }

    /**
     * 匹配R4灰度
     */
    private static GetUrlContext doGetUrlByR4Gray(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找灰度实验(R4)");
        Page page = origin.getPage();
        if (page == null || page.r4Grays == null) {
            RangerLog.d("未匹配到灰度实验(R4)");
            return null;
        }
        Uri uri = origin.getUri();
        List<R4Gray> r4Grays = page.r4Grays;
        // When the parameter index is enabled, candidates come from r4GrayIndex looked up with the
        // current uri instead of the full list.
        if (page.r4GrayIndex != null && RangerConfig.isParamIndexEnable()) {
            r4Grays = page.r4GrayIndex.get(uri);
        }
        //遍历(有序)
        for (R4Gray r4Gray : r4Grays) {
            RangerLog.d("尝试匹配灰度实验(R4)-" + r4Gray);
            if (r4Gray.match(uri)) {
                RangerLog.d("匹配到灰度实验(R4)-" + r4Gray);
                Uri newUri = r4Gray.operateAndTrack(uri, page);
                // A null rewrite is skipped, so later entries still see the last non-null uri.
                if (newUri != null) {
                    uri = newUri;
                } else {
                    RangerLog.e("灰度实验(R4)重定向后url为空，异常，跳过-" + r4Gray);
                }
            }
        }
        if (uri == null) {
            RangerLog.e("灰度实验(R4)重定向后url为空，异常)");
        }
        result = new GetUrlContext(uri);
        return result;
    }

    /**
     * 匹配R4 ABTest
     */
    private static GetUrlContext doGetUrlByR4ABTest(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找ABTest(R4)");
        Page page = origin.getPage();
        if (page == null || page.r4ABTests == null) {
            RangerLog.d("未匹配到ABTest(R4)");
            return null;
        }
        Uri uri = origin.getUri();
        List<R4ABTest> r4ABTests = page.r4ABTests;
        if (page.r4ABTestIndex != null && RangerConfig.isParamIndexEnable()) {
            r4ABTests = page.r4ABTestIndex.get(uri);
        }
        //遍历(有序)
        for (R4ABTest r4ABTest : r4ABTests) {
            RangerLog.d("尝试匹配ABTest(R4)-" + r4ABTest);
            if (r4ABTest.match(uri)) {
                RangerLog.d("匹配到ABTest(R4)-" + r4ABTest);
                Uri newUri = r4ABTest.operateAndTrack(uri, page);
                if (newUri != null) {
                    uri = newUri;
                } else {
                    RangerLog.e("ABTest(R4)重定向后url为空，异常，跳过-" + r4ABTest);
                }
            }
        }
        if (uri == null) {
            RangerLog.e("ABTest(R4)重定向后url为空，异常)");
        }
        result = new GetUrlContext(uri);
        return result;
    }

    /**
     * 匹配定向实验
     */
    private static GetUrlContext doGetUrlByGray(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找定向实验");
        Page page = origin.getPage();
        if (page == null) {
            RangerLog.d("未匹配到定向实验");
            return null;
        }
        Gray gray = page.grayExper();
        if (gray == null) {
            RangerLog.d("未匹配到定向实验");
            return null;
        }
        if (!gray.match(origin.getUri())) {
            RangerLog.d("已匹配到定向实验-%s，url参数不匹配！", gray);
            return null;
        }
        RangerLog.d("匹配到定向实验-" + gray);
        Uri newUri = gray.operateAndTrack(origin.getUri(), page);
        if (newUri == null) {
            RangerLog.e("定向实验重定向后url为空，退出异常流程！");
            return null;
        }
        result = new GetUrlContext(newUri);
        return result;
    }

    /**
     * 查找page对应的流量枢纽
     */
    private static GetUrlContext doGetUrlByPageRouter(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找流量枢纽");
        Page page = origin.getPage();
        if (page == null) {
            RangerLog.d("未匹配到流量枢纽");
            return null;
        }

        if (!origin.tryAddHistory(page.url)) {
            RangerLog.d("检测到环，退出匹配");
            return null;
        }

        Router bucket = null;
        if (RangerConfig.useSingleRouter()) {
            bucket = page.routerExper();
            if (bucket == null) {
                RangerLog.d("未匹配到流量枢纽");
                return null;
            } else {
                if (!bucket.match(origin.getUri())) {
                    RangerLog.d("已匹配到流量枢纽-%s，url参数不匹配！", bucket);
                    return result;
                } else {
                    RangerLog.d("匹配到流量枢纽-" + bucket);
                }
            }
        } else {
            bucket = page.routerExper(origin.getUri());
            if (bucket == null) {
                RangerLog.d("未匹配到任意一个流量枢纽");
                return result;
            } else {
                RangerLog.d("匹配到流量枢纽-" + bucket);
            }
        }

        if (bucket != null) {
            // 可能重定向到了一个新的url
            Uri newUri = bucket.operateAndTrack(origin.getUri(), page);
            if (newUri == null) {
                RangerLog.e("流量枢纽重定向后url为空，退出异常流程！");
                return null;
            }
            result = new GetUrlContext(newUri);
        }

        return result;
    }

    /**
     * 查找path对应的路径枢纽
     */
    private static GetUrlContext doGetUrlByPathRouter(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找路径枢纽");
        Page page = origin.getPageByPath();
        if (page == null) {
            RangerLog.d("未匹配到路径枢纽");
            return null;
        }

        if (!origin.tryAddHistory(page.url)) {
            RangerLog.d("检测到环，退出匹配");
            return null;
        }

        Router bucket = page.pathBucket();
        if (bucket == null) {
            RangerLog.d("未匹配到路径枢纽");
            return null;
        } else {
            if (!bucket.match(origin.getUri())) {
                RangerLog.d("已匹配到路径枢纽-%s，url参数不匹配！", bucket);
                return result;
            } else {
                RangerLog.d("匹配到路径枢纽-" + bucket);
            }
        }

        Uri newUri = bucket.bucket.operate2(bucket, page.url, origin.getUri());
        if (newUri == null) {
            RangerLog.e("路径枢纽重定向后url为空，退出异常流程！");
            return null;
        }
        // Tracking happens only after the rewrite produced a non-null URI.
        bucket.track(page);
        result = new GetUrlContext(newUri);

        return result;
    }

    /**
     * 查找枢纽：先按路径，再按page
     */
    private static GetUrlContext doGetUrlByRouter(GetUrlContext origin) {
        GetUrlContext result = null;
        result = doGetUrlByPathRouter(origin);
        result = (result != null) ? result : doGetUrlByPageRouter(origin);
        return result;
    }

    /**
     * Feeds each hop's output into the next hop until one returns null. Returns the last context
     * if at least one hop succeeded, and null if the first hop fails. Example: A routes to B and B
     * has no router, so B's context is returned. If all ten hops succeed, null is returned and
     * doGetUrl continues from its input.
     */
    private static GetUrlContext doGetUrlByRouters(GetUrlContext origin) {
        GetUrlContext result = origin;
        // All contexts in one chain share this set of visited page URLs.
        HashSet<String> history = new HashSet<String>(4);
        result.setHistory(history);
        for (int i = 0; i < 10; i++) {
            GetUrlContext context = doGetUrlByRouter(result);
            if (context != null) {
                // Carries the visited set forward so a page reached twice stops the chain.
                context.inheritHistory(result);
                result = context;
            } else {
                return result != origin ? result : null;
            }
        }
        return null;
    }

    /**
     * 匹配ABTest实验
     */
    private static GetUrlContext doGetUrlByABTest(GetUrlContext origin) {
        GetUrlContext result = null;
        RangerLog.d("开始查找ABTest实验");
        Page page = origin.getPage();
        if (page == null) {
            RangerLog.d("未匹配到ABTest实验");
            return null;
        }
        PageDetail bucket = page.abTestBucket(origin);
        if (bucket == null) {
            RangerLog.d("未匹配到ABTest实验");
            return null;
        }
        if (!bucket.match(origin.getUri())) {
            RangerLog.d("已匹配到ABTest实验-%s，url参数不匹配！", bucket);
            return null;
        }
        RangerLog.d("匹配到ABTest实验-" + bucket);
        Uri newUri = bucket.operateAndTrack(origin.getUri(), page);
        if (newUri == null) {
            RangerLog.e("ABTest重定向后url为空，退出异常流程！");
            return null;
        }
        result = new GetUrlContext(newUri);
        return result;
    }

    /**
     * The worker polls for the compat object once a second, up to 300 times, then continues either
     * way. It refreshes page data, registers the JS bridge, and notifies listeners in order.
     */
    public static void initialize() {
        if (initialized.compareAndSet(false, true)) {
            BackgroundWorker.Put(new BackgroundWorker.SimpleWork("initialize") {
                @Override
                public Object run() throws Exception {
                    try {
                        int i = 0;
                        while (i < 300 && RangerEnv.getCompat() == null) {
                            RangerLog.w("RangerCompat is null, waiting:" + i);
                            Thread.sleep(1000);
                            i++;
                        }
                        RangerLog.w("Ranger initialize");
                        RangerData.GetPages().tryUpdate(System.currentTimeMillis());
                        JsBridgeRegister.register();
                        // Null listeners are skipped, and one listener's exception does not stop
                        // the rest.
                        for (RangerEventListener listener : RangerInitializer.listeners) {
                            if (null != listener) {
                                try {
                                    listener.onInitialized();
                                } catch (Throwable throwable) {
                                    Mtop.monitorException("listener_init_error", "", throwable);
                                    RangerLog.e("listener initialize error ", throwable.getMessage());
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Mtop.monitor("ranger_init_failed");
                        Mtop.monitorException("ranger_init_failed", "", t);
                        RangerLog.e("Ranger initialize failed ", t.getMessage());
                    }
                    return null;
                }
            });
        }
    }
}
