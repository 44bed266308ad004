/*
 * Fires an Mtop request through the WindVane bridge before the page asks for it, then hands the
 * result to the page's later call if that call's parameters match. checkPreRequest picks a preload
 * entry by the URL's nx_preload_key parameter, and PendingRequest.send fills that entry's
 * placeholders with the URL's query parameters and calls MtopWVPlugin.send. The resulting request
 * is kept in mRequest. The bridge plugin reaches it through getRequest, checks it with match and
 * registers with onJSCalled, which delivers the result now or when the request finishes.
 */
package com.taobao.search.nx.context;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.taobao.windvane.jsbridge.IJsApiFailedCallBack;
import android.taobao.windvane.jsbridge.IJsApiSucceedCallBack;
import android.taobao.windvane.jsbridge.WVCallMethodContext;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.taobao.windvane.jsbridge.WVPluginEntryManager;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.search.common.util.SearchUrlUtil;
import com.taobao.search.mmd.onesearch.WVEntryProvider;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class HybridContext {
    /**
     * Replaced on each preCall, and send returns null when it sends nothing. So this stays null
     * when no pre-request was set up and becomes null again if a later one fails to start.
     */
    private PendingRequest mRequest = null;

    public PendingRequest getRequest() {
        return mRequest;
    }

    /**
     * Does nothing unless config has a non-empty "nx_preload" value; when the chosen entry can't
     * be found, send gets a null config and mRequest becomes null.
     */
    public void checkPreRequest(String url, JSONObject config) {
        if (config != null && usingPreCall(config)) {
            preCall(url, getPreCallConfig(url, config));
        }
    }

    /**
     * Falls back to the "default" entry when nx_preload_key is missing or empty; for example
     * "...?nx_preload_key=list" selects config.nx_preload.list. A missing "nx_preload" object or
     * entry throws inside the try and yields null.
     */
    private JSONObject getPreCallConfig(String realUrl, @NonNull JSONObject config) {
        try {
            Map<String, String> params = SearchUrlUtil.getParamsFromUrl(realUrl);
            String nx_preload_key = params.get("nx_preload_key");
            if (TextUtils.isEmpty(nx_preload_key)) {
                return config.optJSONObject("nx_preload").getJSONObject("default");
            }

            return config.optJSONObject("nx_preload").getJSONObject(nx_preload_key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Written into the request's param as "nxtype", so match also expects the page to send the
     * same value.
     */
    protected abstract String getPreRequestType();

    private boolean usingPreCall(JSONObject config) {
        // optString turns a nested object into its JSON text, so an "nx_preload" object counts as
        // enabled here.
        return config != null && !TextUtils.isEmpty(config.optString("nx_preload"));
    }

    private void preCall(String realUrl, JSONObject callParams) {
        mRequest = PendingRequest.send(this, getAndroidContext(), realUrl, callParams);
    }

    public abstract Context getAndroidContext();


    /**
     * One pre-sent request and its outcome. The bridge callbacks store success, data and a done
     * flag, and whichever comes second, completion or onJSCalled, passes the result to the page
     * callback.
     */
    public static class PendingRequest {
        private long mCalledTime = 0;
        private JSONObject mInnerParam;
        private RequestCallback mJSCallback;
        /**
         * The URL's query parameters serialized as a JSON object; compare uses it to recognize the
         * "${queryString}" value.
         */
        private String mReplacer;
        private JSONObject mPreRequestParams;

        public interface RequestCallback {
            void onSucc(Object obj);

            void onFail(Object obj);
        }

        private boolean mSucc = false;
        private boolean mRequestDone = false;
        private Object mData;

        /**
         * Returns null and sends nothing when the URL or params are null, or the Android context
         * isn't a WVEntryProvider. It also does so when the URL's query can't be read or the
         * filled-in params lack a "param" object.
         */
        public static PendingRequest send(final HybridContext context, final Context androidContext, String realUrl, JSONObject callParams) {
            if (realUrl == null || callParams == null || !(androidContext instanceof WVEntryProvider)) {
                return null;
            }

            JSONObject jsonObject = getReplacer(realUrl);
            if (jsonObject == null) {
                return null;
            }
            // Example: "...?q=shoes&page=2" gives {"q":"shoes","page":"2"}, and this text fills
            // both placeholders in parseParam.
            String replacer = jsonObject.toString();

            final JSONObject jsonCall = parseParam(context, replacer, callParams);
            if (jsonCall == null || jsonCall.optJSONObject("param") == null) {
                return null;
            }

            final PendingRequest request = new PendingRequest();
            request.mCalledTime = System.currentTimeMillis();
            request.mPreRequestParams = jsonCall;
            request.mInnerParam = jsonCall.optJSONObject("param");
            request.mReplacer = replacer;

            WVCallMethodContext callMethodContext = new WVCallMethodContext();
            callMethodContext.objectName = "MtopWVPlugin";
            callMethodContext.methodName = "send";

            // The bridge call needs a web view; this one supplies only the Android context.
            callMethodContext.webview = new MyIWVWebView(androidContext);
            callMethodContext.params = jsonCall.toString();

            WVPluginEntryManager manager = ((WVEntryProvider) androidContext).getEntry();
            // Both callbacks record the outcome and set the done flag before calling
            // onRequestDone, which delivers only if the page has already registered.
            WVJsBridge.getInstance().exCallMethod(
                    manager, callMethodContext,
                    new IJsApiFailedCallBack() {
                        @Override
                        public void fail(String s) {
                            request.mSucc = false;
                            request.mData = s;
                            request.mRequestDone = true;
                            request.onRequestDone();
                        }
                    },
                    new IJsApiSucceedCallBack() {
                        @Override
                        public void succeed(String s) {
                            Object data;
                            // The success string is parsed with fastjson when possible; text that
                            // isn't valid JSON is kept as the raw string.
                            try {
                                data = JSON.parse(s);
                            } catch (Exception e) {
                                data = s;
                            }
                            request.mSucc = true;
                            request.mData = data;
                            request.mRequestDone = true;
                            request.onRequestDone();
                        }
                    }
            );

            return request;
        }

        private void onRequestDone() {
            if (mJSCallback != null) {
                if (mSucc) {
                    mJSCallback.onSucc(mData);
                } else {
                    mJSCallback.onFail(mData);
                }
            }
        }

        /**
         * Stores the callback and delivers at once if the request already finished; otherwise
         * delivery happens later in onRequestDone.
         */
        public void onJSCalled(RequestCallback jsCallback) {
            mJSCallback = jsCallback;
            if (mRequestDone) {
                if (mSucc) {
                    mJSCallback.onSucc(mData);
                } else {
                    mJSCallback.onFail(mData);
                }
            }
        }

        // Substitutes the "${query}" placeholder with the URL parameters as a JSON object
        // and "${queryString}" with the same JSON as a quoted string.
        private static JSONObject parseParam(HybridContext type, String replacer, JSONObject callParams) {
            // Both patterns include the surrounding quotes, so a "${query}" string value becomes a
            // raw JSON object. With replacer {"q":"a"},
            // {"param":{"data":"${query}","qs":"${queryString}"}} becomes
            // {"param":{"data":{"q":"a"},"qs":"{\"q\":\"a\"}"}}.
            String query = "\"\\$\\{query\\}\"";
            String queryString = "\"\\$\\{queryString\\}\"";
            try {
                String s = callParams.toString();
                // quoteReplacement keeps any '$' or '\' inside parameter values from being read as
                // group references by replaceAll.
                s = s.replaceAll(query, Matcher.quoteReplacement(replacer));
                s = s.replaceAll(queryString, Matcher.quoteReplacement(JSONObject.quote(replacer)));
                JSONObject jsonObject = new JSONObject(s);

                // A missing "param" object throws here and makes the method return null;
                // nx_preload is added here and later removed again by match.
                JSONObject innerParam = jsonObject.getJSONObject("param");
                innerParam.put("nxtype", type.getPreRequestType());
                innerParam.put("nx_preload", "1");

                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Each query parameter name maps to its first value as a string. A URL with no query gives
         * {}, while an opaque URI makes getQueryParameterNames throw, so null is returned.
         */
        private static JSONObject getReplacer(String realUrl) {
            try {
                Uri uri = Uri.parse(realUrl);
                Set<String> paramsName = uri.getQueryParameterNames();
                JSONObject jsonObject = new JSONObject();
                for (String paramName : paramsName) {
                    String value = uri.getQueryParameter(paramName);
                    jsonObject.put(paramName, value);
                }

                return jsonObject;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Decides whether the page's params equal the pre-sent "param" object, ignoring only the
         * nx_preload flag; nxtype stays and must match. A copy is made so removing the flag leaves
         * mInnerParam intact, and malformed JSON or any comparison exception gives false.
         */
        public boolean match(String param) {
            try {
                JSONObject csvs = new JSONObject(param);
                JSONObject predicted = new JSONObject(this.mInnerParam.toString());
                predicted.remove("nx_preload");
                return compare(csvs, predicted);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Requires the same key count and, for each key of csvs, an equal value in predicted; a
         * key missing from predicted makes get throw, which match turns into false. Nested arrays
         * and objects are compared recursively and scalars use equals, so 1 and "1" differ.
         */
        private boolean compare(JSONObject csvs, JSONObject predicted) throws JSONException {
            if (predicted.length() != csvs.length()) {
                return false;
            }

            Iterator<String> keys = csvs.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object csvsNode = csvs.get(key);
                Object predictedNode = predicted.get(key);

                if (csvsNode instanceof JSONArray && predictedNode instanceof JSONArray) {
                    if (!compare((JSONArray) csvsNode, (JSONArray) predictedNode)) {
                        return false;
                    }
                } else if (csvsNode instanceof JSONObject && predictedNode instanceof JSONObject) {
                    if (!compare((JSONObject) csvsNode, (JSONObject) predictedNode)) {
                        return false;
                    }
                } else if (csvsNode instanceof String && predictedNode instanceof String && predictedNode.equals(mReplacer)) {
                    // the query string was sent as serialized JSON; compare it structurally
                    try {
                        // Both sides are parsed again so key order in the serialized text doesn't
                        // matter: {"a":"1","b":"2"} equals {"b":"2","a":"1"}. Page-side text that
                        // isn't a JSON object fails the match.
                        JSONObject purePredictedNode = new JSONObject((String) predictedNode);
                        JSONObject pureNewNode = new JSONObject((String) csvsNode);
                        if (!compare(pureNewNode, purePredictedNode)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (!csvsNode.equals(predictedNode)) {
                    return false;
                }
            }

            return true;
        }

        /**
         * Same rules as the object version, position by position, so equal elements in a different
         * order don't match.
         */
        private boolean compare(JSONArray csvs, JSONArray predicted) throws JSONException {
            if (csvs.length() != predicted.length()) {
                return false;
            }

            for (int i = 0; i < csvs.length(); i++) {
                Object csvsNode = csvs.get(i);
                Object predictedNode = predicted.get(i);

                if (csvsNode instanceof JSONArray && predictedNode instanceof JSONArray) {
                    if (!compare((JSONArray) csvsNode, (JSONArray) predictedNode)) {
                        return false;
                    }
                } else if (csvsNode instanceof JSONObject && predictedNode instanceof JSONObject) {
                    if (!compare((JSONObject) csvsNode, (JSONObject) predictedNode)) {
                        return false;
                    }
                } else if (csvsNode instanceof String && predictedNode instanceof String && predictedNode.equals(mReplacer)) {
                    try {
                        JSONObject purePredictedNode = new JSONObject((String) predictedNode);
                        JSONObject pureNewNode = new JSONObject((String) csvsNode);
                        if (!compare(pureNewNode, purePredictedNode)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                } else if (!csvsNode.equals(predictedNode)) {
                    return false;
                }
            }

            return true;
        }
    }

    /**
     * Minimal IWVWebView for bridge calls made without a page: getContext returns the given
     * context, and every other method does nothing or returns false, empty or null.
     */
    private static class MyIWVWebView implements IWVWebView {
        public Context mContext;

        public MyIWVWebView(Context context) {
            mContext = context;
        }

        @Override
        public void loadUrl(String s) {

        }

        @Override
        public boolean _post(Runnable runnable) {
            return false;
        }

        @Override
        public void refresh() {

        }

        @Override
        public String getUrl() {
            return "";
        }

        @Override
        public void evaluateJavascript(String s) {

        }

        @Override
        public boolean back() {
            return false;
        }

        @Override
        public void fireEvent(String s, String s1) {

        }

        @Override
        public String getDataOnActive() {
            return null;
        }

        @Override
        public void setDataOnActive(String s) {

        }

        @Override
        public View getView() {
            return null;
        }

        @Override
        public void showLoadingView() {

        }

        @Override
        public void hideLoadingView() {

        }

        @Override
        public void clearCache() {

        }

        @Override
        public void addJsObject(String s, Object o) {

        }

        @Override
        public Object getJsObject(String s) {
            return null;
        }

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public String getUserAgentString() {
            return "";
        }

        @Override
        public void setUserAgentString(String s) {

        }
    }
}
