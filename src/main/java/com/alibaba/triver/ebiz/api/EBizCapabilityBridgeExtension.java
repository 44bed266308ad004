/*
 * Lets mini-app JavaScript call shopping actions through bridge methods: opening the cart, item
 * detail, seller chat and other shop pages, subscribing to resources or service notifications,
 * following and unfollowing a shop, adding to the cart, collecting goods and confirming an order.
 * The navigation methods build a URL, pass it to IRouterProxy when one is registered, and return a
 * BridgeResponse directly. The other methods answer through a BridgeCallback, usually after a
 * confirm dialog and one or more asynchronous requests whose listeners turn results into JSON or
 * BridgeResponse errors. Several methods share the same steps: a seller id read from the app
 * model's sellerInfo when no id is given, a choice between old and new collect APIs made by
 * CommonUtils flags, and container headers from buildContainerHeaders on the new requests.
 * Successful actions report an event through EBizTracker, and the class keeps no instance state
 * between calls.
 */
package com.alibaba.triver.ebiz.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.a;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.service.executor.RVExecutorService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppInfoModel;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.AppWrapper;
import com.alibaba.triver.app.PageWrapper;
import com.alibaba.triver.ebiz.request.AddToCartParams;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedStatusParam;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusParam;
import com.alibaba.triver.ebiz.request.CollectGoodsParam;
import com.alibaba.triver.ebiz.request.FavorShopParam;
import com.alibaba.triver.ebiz.request.NewCheckGoodsCollectedStatusParam;
import com.alibaba.triver.ebiz.request.NewCollectGoodsParam;
import com.alibaba.triver.ebiz.request.NewUnCollectGoodsParam;
import com.alibaba.triver.ebiz.request.UnCollectGoodsParam;
import com.alibaba.triver.ebiz.request.UnFavorShopParam;
import com.alibaba.triver.ebiz.request.AddToCartRequest;
import com.alibaba.triver.ebiz.request.CheckGoodsCollectedStatusRequest;
import com.alibaba.triver.ebiz.request.CheckShopFavoredStatusRequest;
import com.alibaba.triver.ebiz.request.CollectGoodsRequest;
import com.alibaba.triver.ebiz.request.FavorShopRequest;
import com.alibaba.triver.ebiz.request.NewCheckGoodsCollectedStatusRequest;
import com.alibaba.triver.ebiz.request.NewCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.NewUnCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.UnCollectGoodsRequest;
import com.alibaba.triver.ebiz.request.UnFavorShopRequest;
import com.alibaba.triver.ebiz.request.subscription.SubscriptionClient;
import com.alibaba.triver.ebiz.utils.EBizTracker;
import com.alibaba.triver.kit.api.model.SubscribeDomainItemModel;
import com.alibaba.triver.kit.api.model.SubscribeResouceItemModel;
import com.alibaba.triver.kit.api.network.MtopRequestClient;
import com.alibaba.triver.kit.api.network.RequestListener;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.alibaba.triver.utils.CommonUtils;
import com.taobao.htao.android.R;

import java.util.HashMap;
import java.util.Map;

import tb.ClassLoadMarker;

/*
 * This class collects heterogeneous feature interfaces
 */
public class EBizCapabilityBridgeExtension implements BridgeExtension {

    static {
        ClassLoadMarker.mark(56311664);
        ClassLoadMarker.mark(1806634212);
    }

    /**
     * Log tag used by addToCart's parse failure, the three new-API listeners and confirmOrder's
     * tracking catch; logNavigateToTaobaoPage logs without a tag.
     */
    private static final String TAG = "AriverTriver:AppStarter";

    /**
     * Chooses one of two cart base URLs: only a cartType exactly equal to "tmall" picks the first,
     * while any other value, null included, picks the second. It appends fromAppId and, when
     * forceH5 is true, hybrid=true, then opens the URL through IRouterProxy. SUCCESS is returned
     * and the event tracked even when no router proxy is registered, so the return value says only
     * that the URL was built.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openCart(@BindingParam("cartType") String cartType,
                                   @BindingNode(Page.class) Page page,
                                   @BindingParam("forceH5") boolean forceH5,
                                   @BindingApiContext ApiContext apiContext) {
        // buildUpon keeps the query already in the base URL, and each appendQueryParameter call
        // adds an encoded pair after it, so app ids containing reserved characters reach the
        // target unchanged.
        Uri.Builder cartUri =
            Uri.parse("tmall".equals(cartType) ? "https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver"
                    : "https://h5.m.taobao.com/awp/base/cart.htm?hasback=true&cartfrom=triver")
                .buildUpon();
        cartUri.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            cartUri.appendQueryParameter("hybrid", "true");
        }

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new PageWrapper(page, new AppWrapper(page.getApp())), cartUri.build().toString(), null, null);
        }

        // The spm argument comes from the app's track info via a fresh AppWrapper; the page and
        // its app are used without a null check, so this method assumes the bridge always binds a
        // page.
        EBizTracker.track("TRVTbApiPage", "TRVopenCart", apiContext.getAppId(), EBizTracker.buildSpm(new AppWrapper(page.getApp()).getTrackInfo()));

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens an item detail page for itemId, with the same fromAppId and hybrid rules as openCart.
     * An empty or null itemId returns INVALID_PARAM before any URL is built or event tracked.
     * Unlike openCart, the tracking event is sent before routing, so it fires even if opening the
     * URL throws.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openDetail(@BindingParam("itemId") String itemId,
                                     @BindingNode(Page.class) Page page,
                                     @BindingParam("forceH5") boolean forceH5,
                                     @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(itemId)) {
            return BridgeResponse.INVALID_PARAM;
        }

        Uri.Builder detailUri = Uri.parse("https://detail.m.tmall.com/item.htm").buildUpon();
        detailUri.appendQueryParameter("id", itemId);
        detailUri.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            detailUri.appendQueryParameter("hybrid", "true");
        }

        AppWrapper appHolder = new AppWrapper(page.getApp());
        // This overload passes the item id as its own field plus a trailing empty string, where
        // openCart's call has neither.
        EBizTracker.track("TRVTbApiPage", "TRVopenDetail", apiContext.getAppId(), itemId, EBizTracker.buildSpm(appHolder.getTrackInfo()), "");

        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new PageWrapper(page, new AppWrapper(page.getApp())), detailUri.build().toString(), null, null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Opens a chat page with the seller named by sellerNick, forwarding any extra params as query
     * pairs. An empty sellerNick returns INVALID_PARAM before any work.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse openMessage(@BindingParam("sellerNick") String sellerNick,
                                      @BindingNode(Page.class) Page page,
                                      @BindingParam("params") JSONObject params,
                                      @BindingParam("forceH5") boolean forceH5,
                                      @BindingApiContext ApiContext apiContext) {
        if (TextUtils.isEmpty(sellerNick)) {
            return BridgeResponse.INVALID_PARAM;
        }

        Uri.Builder messageUri = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?" +
                "targetType=7&bizType=11001").buildUpon();
        // The target id is the fixed prefix joined directly to the nick, so sellerNick "abc" gives
        // targetId "cntaobaoabc" with no separator.
        messageUri.appendQueryParameter("targetId", "cntaobao" + sellerNick);
        messageUri.appendQueryParameter("fromAppId", apiContext.getAppId());
        if (forceH5) {
            messageUri.appendQueryParameter("hybrid", "true");
        }

        // Extra params are appended after the fixed pairs and do not replace them, so a params key
        // such as fromAppId produces a second entry with that name. Each value is read with
        // getString, so non-string values go in as their string form.
        if (params != null) {
            for (String key : params.keySet()) {
                messageUri.appendQueryParameter(key, params.getString(key));
            }
        }

        String target = messageUri.build().toString();
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new PageWrapper(page, new AppWrapper(page.getApp())), target, null, null);
        }

        // The tracking map carries only the seller nick, not the forwarded params.
        HashMap<String, String> exParams = new HashMap<>();
        exParams.put("sellerNick", sellerNick);
        AppWrapper appHolder = new AppWrapper(page.getApp());
        EBizTracker.track("TRVTbApiPage", "openMessage", apiContext.getAppId(),
                EBizTracker.buildSpm(appHolder.getTrackInfo()), exParams);

        return BridgeResponse.SUCCESS;
    }


    /**
     * Starts a resource subscription for domainKey. It first sends an alert request; if the server
     * already returns an access token the call ends with it. If not, and resource items are
     * listed, showSubscribeAuthDialog asks the user, and doSubscribeAuth sends the user's choice.
     * Every outcome is reported through callback, apart from the case where the dialog is never
     * shown.
     */
    @ActionFilter
    @ThreadType(ExecutorType.IDLE)
    public void subscribe(@BindingParam("domainKey") String domainKey,
                          @BindingParam("resourceKeys") final JSONArray resourceKeys,
                          @BindingNode(Page.class) final Page page,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        // A missing ApiContext, activity, app or AppModel ends with FORBIDDEN_ERROR before any
        // request, because later steps need the activity for the dialog and the app for the
        // request.
        if (apiContext == null || apiContext.getActivity() == null || page.getApp() == null
                || page.getApp().getData(AppModel.class) == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        // when the mtop permission check fails, finish without requesting
        if (!a.a(page.getApp(), page.getApp().getData(AppModel.class), apiContext.getPluginId())) {
            // This branch reports SUCCESS, not an error, so the caller sees a normal completion
            // that carries no token.
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
            return;
        }
        if (TextUtils.isEmpty(domainKey)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // first to request from mtop
        final Activity activity = apiContext.getActivity();
        MtopRequestClient.RequestParams requestParams = new MtopRequestClient.RequestParams();
        requestParams.apiName = "mtop.taobao.openlink.miniapp.resource.auth.alert";
        requestParams.version = "1.0";
        requestParams.needLogin = true;
        requestParams.addParam("domainKey", domainKey);
        // A null resourceKeys array is sent as an empty string rather than as the literal "null",
        // so the parameter is always present.
        String resourceKeysStr = "";
        if (resourceKeys != null) {
            resourceKeysStr = resourceKeys.toJSONString();
        }
        requestParams.addParam("resourceKeys", resourceKeysStr);
        // The request runs asynchronously; the listener below is the only place this call reports
        // a result once the checks above have passed.
        new MtopRequestClient().execute(page.getApp(), apiContext.getPluginId(), requestParams, new MtopRequestClient.Callback() {
            @Override
            public void onSuccess(String resultData) {
                // Three outcomes: a non-empty access token answers success at once; no token and
                // no resource items answers error 5; no token with items leads to the
                // authorization dialog.
                SubscribeDomainItemModel model = JSON.parseObject(resultData, SubscribeDomainItemModel.class);
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                    jsonObject.put("accessToken", model.getAccessToken());
                    // resourceItems is stored as a JSON string inside the response, not as a
                    // nested array, so callers must parse it a second time.
                    jsonObject.put("resourceItems", JSONObject.toJSONString(model.getResourceItems()));
                    jsonObject.put("validTime", model.getValidTime());
                    callback.sendJSONResponse(jsonObject);
                } else {
                    if (model.getResourceItems() == null || model.getResourceItems().isEmpty()) {
                        // no resource items
                        callback.sendBridgeResponse(BridgeResponse.newError(5,
                                "resourceItems empty"));
                    } else {
                        // doSubscribeAuth reads the domain key from the model, so the key from
                        // this call is copied onto the parsed response before the model is handed
                        // on.
                        model.setDomainKey(domainKey);
                        showSubscribeAuthDialog(activity, apiContext, page.getApp(), model, callback);
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage, String errorData) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success", false);
                jsonObject.put("error", errorCode);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("message", errorMessage);
                jsonObject.put("errorMessage", errorMessage);
                jsonObject.put("data", errorData);
                callback.sendJSONResponse(jsonObject);
            }
        });

    }

    /**
     * Builds and shows SubscribeAuthDialog on the UI executor. If the activity is finishing when
     * the task runs, no dialog appears and the callback is not answered on this path. Cancel
     * answers with PC_USER_CANCEL; confirm hands the same model to doSubscribeAuth.
     */
    private void showSubscribeAuthDialog(final Activity activity, final ApiContext apiContext, final App app,
                                         final SubscribeDomainItemModel model,
                                         final BridgeCallback callback) {
        RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    // The dialog receives the same model instance that doSubscribeAuth later
                    // reads, so the item statuses and keepSelection flag sent to the server are
                    // whatever the model holds when confirm is pressed.
                    SubscribeAuthDialog dialog = new SubscribeAuthDialog(activity);
                    dialog.setModel(model);
                    dialog.setOnCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The cancel message comes from a string resource, so it follows the
                            // device locale, while the error code stays fixed.
                            String message = activity.getResources().getString(R.string.triver_user_cancel_authorization);
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("error", "PC_USER_CANCEL");
                            jsonObject.put("errorCode", "PC_USER_CANCEL");
                            jsonObject.put("message", message);
                            jsonObject.put("errorMessage", message);
                            callback.sendJSONResponse(jsonObject);
                        }
                    });
                    dialog.setOnConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doSubscribeAuth(activity, apiContext, app, model, callback);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }


    /**
     * Sends the user's decision to the doAuth endpoint. The accepted and rejected resource keys
     * are split from the model's items, and keepSelection is sent as the text "true" or "false".
     * It answers with the new token, error 5 when no token comes back, or the server's failure
     * fields.
     */
    private void doSubscribeAuth(final Activity activity, final ApiContext apiContext, final App app,
                                final SubscribeDomainItemModel model,
                                final BridgeCallback callback) {
        // send mtop request
        MtopRequestClient.RequestParams requestParams = new MtopRequestClient.RequestParams();
        requestParams.apiName = "mtop.taobao.openlink.miniapp.resource.doAuth";
        requestParams.version = "1.0";
        requestParams.needLogin = true;
        JSONArray acceptResources = new JSONArray();
        JSONArray rejectResources = new JSONArray();
        // Statuses are compared without case, and items whose status is neither value are left out
        // of both lists. For example, statuses "accept", "REJECT" and "pending" put the first key
        // in resourceKeys, the second in rejectResourceKeys and drop the third.
        if (model.getResourceItems() != null) {
            for (SubscribeResouceItemModel item : model.getResourceItems()) {
                if ("accept".equalsIgnoreCase(item.getStatus())) {
                    acceptResources.add(item.getResourceKey());
                } else if ("reject".equalsIgnoreCase(item.getStatus())) {
                    rejectResources.add(item.getResourceKey());
                }
            }
        }
        requestParams.addParam("domainKey", model.getDomainKey());
        requestParams.addParam("resourceKeys", acceptResources.toJSONString());
        requestParams.addParam("rejectResourceKeys", rejectResources.toJSONString());
        requestParams.addParam("keepSelection", String.valueOf(model.isKeepSelection()));
        new MtopRequestClient().execute(app, apiContext.getPluginId(), requestParams, new MtopRequestClient.Callback() {
            @Override
            public void onSuccess(String resultData) {
                // This local model shadows the parameter and holds the doAuth response, so the
                // returned token and items come from the server, not from the dialog's model.
                SubscribeDomainItemModel model = JSON.parseObject(resultData, SubscribeDomainItemModel.class);
                if (!TextUtils.isEmpty(model.getAccessToken())) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("success", true);
                    jsonObject.put("accessToken", model.getAccessToken());
                    jsonObject.put("resourceItems", JSONObject.toJSONString(model.getResourceItems()));
                    jsonObject.put("validTime", model.getValidTime());
                    callback.sendJSONResponse(jsonObject);
                } else {
                    callback.sendBridgeResponse(BridgeResponse.newError(5,
                            "accesstoken empty"));
                }
            }
            @Override
            public void onFailure(String errorCode, String errorMessage, String errorData) {
                // Unlike the failure response in subscribe, this one has no success field;
                // otherwise it carries the same duplicated error and message keys.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", errorCode);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("message", errorMessage);
                jsonObject.put("errorMessage", errorMessage);
                jsonObject.put("data", errorData);
                callback.sendJSONResponse(jsonObject);
            }
        });
    }


    /**
     * Asks the user whether to accept service notifications and, on agreement, sends a
     * subscription request for the app id, the app's start params and the scene. A missing
     * ApiContext or activity answers FORBIDDEN_ERROR. The negative button answers error 11;
     * dismissing the dialog another way sends nothing.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void subscribeMessage(@BindingParam("scene") final String scene,
                                 @BindingNode(App.class) final App app,
                                 @BindingApiContext ApiContext apiContext,
                                 @BindingCallback final BridgeCallback callback) {
        if (apiContext == null || apiContext.getActivity() == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }

        final String appId = apiContext.getAppId();
        // The dialog is built straight from the calling activity without a finishing check; the UI
        // thread annotation is what lets the dialog be created here directly.
        new AlertDialog.Builder(apiContext.getActivity())
            .setMessage("是否接受服务通知？")
            .setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // appId is copied into a final local before the dialog so the click listener
                    // can use it after this method returns.
                    SubscriptionClient.SubscriptionParams params = new SubscriptionClient.SubscriptionParams(appId,
                        app.getStartParams(), scene);
                    new SubscriptionClient(params, new RequestListener() {
                        @Override
                        public void onSuccess(Object data) {
                            onResult((JSONObject)data);
                        }

                        @Override
                        public void onFailure(String s, String s1, Object err) {
                            onError(s, s1, (JSONObject)err);
                        }

                        public void onResult(JSONObject subscribeResult) {
                            // Only the nested data object is returned; a null result or a result
                            // without data answers error 10 with a parse-error message.
                            if (subscribeResult == null || subscribeResult.getJSONObject("data") == null) {
                                callback.sendBridgeResponse(BridgeResponse.newError(10, "数据解析错误"));
                            } else {
                                BridgeResponse response = new BridgeResponse(subscribeResult.getJSONObject("data"));
                                callback.sendBridgeResponse(response);
                            }
                        }

                        // The error response starts as error 10 with the server message, adds the
                        // raw errorCode, then merges every field of the failure payload's data
                        // object, so a data key named errorCode would overwrite the one just put.
                        public void onError(String errorCode, String errorMsg, JSONObject data) {
                            BridgeResponse response = BridgeResponse.newError(10, errorMsg);
                            response.get().put("errorCode", errorCode);
                            if (data != null && data.getJSONObject("data") != null) {
                                response.get().putAll(data.getJSONObject("data"));
                            }
                            callback.sendBridgeResponse(response);
                        }
                    }).execute();
                }
            })
            .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (callback != null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                    }
                }
            })
            .create().show();
    }

    /**
     * Follows a shop after a status check and a confirm dialog. The steps run in order: resolve
     * the id, check whether the shop is already followed, show the dialog only when it is not,
     * then send the follow request on confirm. Each step answers callback with SUCCESS, a JSON
     * error, or error 5 or 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void favorShop(@BindingParam("id") String id,
                          @BindingNode(Page.class) final Page page,
                          @BindingNode(App.class) final App app,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        // With no id from the caller, the seller id under sellerInfo in the app's extend infos is
        // used instead; if that is also missing, INVALID_PARAM is returned.
        if (TextUtils.isEmpty(id)) {
            if (app != null) {
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getExtendInfos() != null) {
                    JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                    if (sellerInfo != null) {
                        id = sellerInfo.getString("sellerId");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        final String shopId = id;
        // The label is one of two words chosen by EBizTracker.isSubscribeScene(), and it fills
        // both the dialog text and the already-followed message.
        final String actionName = EBizTracker.isSubscribeScene() ? "订阅" : "关注";
        final String actionLabel = actionName;
        // Prepared before the status check but run only from its not-followed branch, on the UI
        // executor, since the dialog needs the page's activity.
        Runnable showFavorDialog = new Runnable() {
            @Override
            public void run() {
                // By the time the status request returns, the page may have lost its activity or
                // be closing; in that case nothing is shown and no response is sent.
                if (page.getPageContext().getActivity() == null
                        || page.getPageContext().getActivity().isFinishing()) {
                    return;
                }
                String dialogText = "是否" + actionLabel + "该店铺？";
                new AlertDialog.Builder(page.getPageContext().getActivity())
                        .setMessage(dialogText)
                        .setPositiveButton("同意", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The follow request uses the resolved shopId, not the original id
                                // argument, so the seller-id fallback also applies here.
                                FavorShopParam params = new FavorShopParam(shopId, app.getAppId(), app.getStartParams());
                                new FavorShopRequest(params, new RequestListener() {
                                    @Override
                                    public void onSuccess(Object data) {
                                        onResult((String) data);
                                    }

                                    @Override
                                    public void onFailure(String s, String s1, Object err) {
                                        onError(s, s1, (String) err);
                                    }

                                    // The request hands back a String; any non-null value counts
                                    // as success, and only null maps to error 5.
                                    public void onResult(String result) {
                                        if (result == null) {
                                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                        } else {
                                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                            AppWrapper appHolder = new AppWrapper(app);
                                            EBizTracker.track("TRVTbApiPage", "TRVfavorShop", apiContext.getAppId(), shopId, EBizTracker.buildSpm(appHolder.getTrackInfo()));
                                        }
                                    }

                                    // Failure JSON carries message, errorMessage and error; error
                                    // holds the server's code as given.
                                    public void onError(String errorCode, String errorMsg, String data) {
                                        if (callback != null) {
                                            JSONObject jsonObject = new JSONObject();
                                            jsonObject.put("message", errorMsg);
                                            jsonObject.put("errorMessage", errorMsg);
                                            jsonObject.put("error", errorCode);
                                            callback.sendJSONResponse(jsonObject);
                                        }
                                    }
                                }).execute();
                            }
                        }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                if (callback != null) {
                                    callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                                }
                            }
                        }).create().show();
            }
        };

        // The status check runs before any dialog, so an already-followed shop never prompts the
        // user.
        CheckShopFavoredStatusParam params = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        new CheckShopFavoredStatusRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            // Three cases: null answers error 5; true answers a JSON error with code "12" as a
            // string; false queues the dialog runnable.
            public void onResult(Boolean isFavored) {
                if (callback == null) {
                    return;
                }
                if (isFavored == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                } else if (isFavored) {
                    JSONObject result = new JSONObject();
                    String message = "用户已" + actionLabel;
                    result.put("message", message);
                    result.put("errorMessage", message);
                    result.put("error", "12");
                    callback.sendJSONResponse(result);
                } else {
                    // The dialog is posted to the UI executor because this listener can be called
                    // off the UI thread.
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(showFavorDialog);
                }
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("error", errorCode);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Adds items to the cart after the user confirms in a dialog. itemIds and exts go to
     * AddToCartRequest unchanged, and the response lists the bizIds the server returns under
     * itemIds with success true. An empty itemIds answers INVALID_PARAM; the negative button
     * answers error 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void addToCart(@BindingParam("itemIds") final String itemIds,
                          @BindingParam("exts") final String exts,
                          @BindingNode(Page.class) final Page page,
                          @BindingApiContext final ApiContext apiContext,
                          @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(itemIds)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        // The dialog is created straight from the page's activity, without the finishing check
        // that favorShop does.
        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否确认加入到购物车？")
                .setPositiveButton("同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Params are built when the user confirms, so they use the page's app at
                        // that moment.
                        AddToCartParams params = new AddToCartParams(page.getApp().getAppId(), page.getApp().getStartParams());
                        params.exts = exts;
                        params.itemIds = itemIds;
                        new AddToCartRequest(params, new RequestListener() {
                            @Override
                            public void onSuccess(Object data) {
                                onResult((JSONObject) data);
                            }

                            @Override
                            public void onFailure(String s, String s1, Object err) {
                                onError(s, s1, (String) err);
                            }

                            public void onResult(JSONObject result) {
                                if (result == null) {
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                    return;
                                }
                                // A getJSONArray call that throws, for example because bizIds is
                                // not an array, answers error 5 and stops before the success
                                // response.
                                JSONArray ids = new JSONArray();
                                try {
                                    ids = result.getJSONArray("bizIds");
                                } catch (Exception e) {
                                    RVLogger.e(TAG, "addToCart get result error", e);
                                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                    return;
                                }
                                // The success response is sent before tracking, and tracking
                                // failures are only logged, so a tracking error cannot turn a
                                // completed add into a failure.
                                JSONObject responseData = new JSONObject();
                                responseData.put("itemIds", ids);
                                responseData.put("success", true);
                                callback.sendJSONResponse(responseData);
                                try {
                                    AppWrapper appHolder = new AppWrapper(page.getApp());
                                    // One event is sent per returned id; two bizIds give two
                                    // TRVaddToCart events with the same spm.
                                    for (int i = 0; i < ids.size(); i++) {
                                        EBizTracker.track("TRVTbApiPage", "TRVaddToCart", apiContext.getAppId(), ids.getString(i), EBizTracker.buildSpm(appHolder.getTrackInfo()), "/mapp.guide.pdp");
                                    }
                                } catch (Throwable t) {
                                    RVLogger.d(TAG, t.getMessage());
                                }
                            }

                            public void onError(String errorCode, String errorMsg, String data) {
                                if (callback != null) {
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put("message", errorMsg);
                                    jsonObject.put("errorMessage", errorMsg);
                                    jsonObject.put("error", errorCode);
                                    callback.sendJSONResponse(jsonObject);
                                }
                            }
                        }).execute();
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                }).create().show();

    }

    /**
     * Collects an item after a confirm dialog. On confirm, CommonUtils.useOldCollectGoodsApi()
     * picks the Boolean-result request handled inline, or collectGoodsNew. An empty id answers
     * INVALID_PARAM and the negative button answers error 11.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void collectGoods(@BindingParam("id") String id,
                             @BindingNode(Page.class) final Page page,
                             @BindingApiContext final ApiContext apiContext,
                             @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        new AlertDialog.Builder(page.getPageContext().getActivity())
                .setMessage("是否收藏该商品？").setPositiveButton("同意", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (CommonUtils.useOldCollectGoodsApi()) {
                            CollectGoodsParam params = new CollectGoodsParam(page.getApp().getAppId(), page.getApp().getStartParams(), id);
                            new CollectGoodsRequest(params, new RequestListener() {
                                @Override
                                public void onSuccess(Object data) {
                                    onResult((Boolean) data);
                                }

                                @Override
                                public void onFailure(String s, String s1, Object err) {
                                    onError(s, s1, (Boolean) err);
                                }

                                public void onResult(Boolean result) {
                                    if (callback == null) {
                                        return;
                                    }
                                    // Boolean results map three ways: true is SUCCESS plus
                                    // tracking, false is UNKNOWN_ERROR, and null is error 5.
                                    if (result != null && result) {
                                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                                        AppWrapper appHolder = new AppWrapper(page.getApp());
                                        EBizTracker.track("TRVTbApiPage", "TRVcollectGoods", apiContext.getAppId(), id, EBizTracker.buildSpm(appHolder.getTrackInfo()), "/mapp.guide.pdp");
                                    } else if (result != null) {
                                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                                    } else {
                                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                                    }
                                }

                                public void onError(String errorCode, String errorMsg, Boolean err) {
                                    if (callback != null) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("message", errorMsg);
                                        jsonObject.put("errorMessage", errorMsg);
                                        jsonObject.put("error", errorCode);
                                        callback.sendJSONResponse(jsonObject);
                                    }
                                }
                            }).execute();
                        } else {
                            // The new path gets the same id, page, context and callback, and does
                            // its own null checks on page and app.
                            collectGoodsNew(id, page, apiContext, callback);
                        }
                    }
                }).setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if (callback != null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户拒绝"));
                        }
                    }
                }).create().show();
    }

    /**
     * Sends the new collect request with container headers and reads result.collectGood from the
     * JSON reply. A true flag answers SUCCESS and tracks the event; any other reply answers a JSON
     * error with numeric error 10 and the server's errorCode and errorMsg, or defaults when they
     * are empty.
     */
    private void collectGoodsNew(String id, Page page, ApiContext apiContext, BridgeCallback callback) {
        if (page == null || page.getApp() == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> headers = buildContainerHeaders(page.getApp());
        NewCollectGoodsParam params = new NewCollectGoodsParam(page.getApp().getAppId(), page.getApp().getStartParams(), id, headers);
        new NewCollectGoodsRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((JSONObject) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            public void onResult(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    return;
                }

                // collected starts false, and any exception while reading the nested flag is
                // logged and leaves it false, so a reply without the result object or the flag
                // counts as a failed collect.
                boolean collected = false;
                if (result.containsKey("result")) {
                    try {
                        JSONObject dataObj = result.getJSONObject("result");
                        if (dataObj != null) {
                            collected = dataObj.getBoolean("collectGood");
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "newCollectGoods failed", e);
                    }
                }

                if (collected) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    AppWrapper appHolder = new AppWrapper(page.getApp());
                    EBizTracker.track("TRVTbApiPage", "TRVcollectGoods", apiContext.getAppId(), id, EBizTracker.buildSpm(appHolder.getTrackInfo()), "/mapp.guide.pdp");
                    return;
                }

                // Empty server fields fall back to defaults: a reply with no errorCode and no
                // errorMsg gives errorCode UNKNOWN_ERROR and a fixed failure message.
                String errorCode = TextUtils.isEmpty(result.getString("errorCode")) ? "UNKNOWN_ERROR" : result.getString("errorCode");
                String errorMsg = TextUtils.isEmpty(result.getString("errorMsg")) ? "收藏失败" : result.getString("errorMsg");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", errorMsg);
                jsonObject.put("errorMessage", errorMsg);
                jsonObject.put("errorCode", errorCode);
                // Here error is the number 10 and the server code sits under errorCode, while the
                // old path puts the server code under error.
                jsonObject.put("error", 10);
                callback.sendJSONResponse(jsonObject);
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("error", 10);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Reports whether the shop is followed as {id, isFavor}, with the same seller-id fallback as
     * favorShop. It returns INVALID_PARAM when no id can be found, error 5 on a null status and a
     * JSON error on failure.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkShopFavoredStatus(@BindingParam("id") String id,
                                       @BindingNode(App.class) final App app,
                                       @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            if (app != null) {
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getExtendInfos() != null) {
                    JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                    if (sellerInfo != null) {
                        id = sellerInfo.getString("sellerId");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        final String shopId = id;
        // app is used without a null check here, although the id fallback above checks it.
        CheckShopFavoredStatusParam params = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        new CheckShopFavoredStatusRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            public void onResult(Boolean isFavored) {
                if (callback == null) {
                    return;
                }
                if (isFavored == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                } else {
                    // Both branches write the same keys; for shopId "42" and a followed shop the
                    // reply is {"id":"42","isFavor":true}. The id reported is the resolved one, so
                    // the seller-id fallback shows up in it.
                    JSONObject result = new JSONObject();
                    if (isFavored) {
                        result.put("id", shopId);
                        result.put("isFavor", true);
                    } else {
                        result.put("id", shopId);
                        result.put("isFavor", false);
                    }
                    callback.sendJSONResponse(result);
                }
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("error", errorCode);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Reports whether an item is collected as {id, isCollect}.
     * CommonUtils.useOldCheckGoodsCollectedApi() picks the old Boolean-result request or
     * checkGoodsCollectedNew. An empty id answers INVALID_PARAM before either runs.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void checkGoodsCollectedStatus(@BindingParam("id") String id,
                                          @BindingNode(App.class) final App app,
                                          @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // The old path maps null to error 5 and any Boolean straight to isCollect.
        if (CommonUtils.useOldCheckGoodsCollectedApi()) {
            CheckGoodsCollectedStatusParam params = new CheckGoodsCollectedStatusParam(app.getAppId(), app.getStartParams(), id);
            new CheckGoodsCollectedStatusRequest(params, new RequestListener() {
                @Override
                public void onSuccess(Object data) {
                    onResult((Boolean) data);
                }

                @Override
                public void onFailure(String s, String s1, Object err) {
                    onError(s, s1, (Boolean) err);
                }

                public void onResult(Boolean collectedGood) {
                    if (callback == null) {
                        return;
                    }
                    if (collectedGood == null) {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    } else {
                        JSONObject result = new JSONObject();
                        if (collectedGood) {
                            result.put("id", id);
                            result.put("isCollect", true);
                        } else {
                            result.put("id", id);
                            result.put("isCollect", false);
                        }
                        callback.sendJSONResponse(result);
                    }
                }

                public void onError(String errorCode, String errorMsg, Boolean err) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message", errorMsg);
                        jsonObject.put("errorMessage", errorMsg);
                        jsonObject.put("error", errorCode);
                        callback.sendJSONResponse(jsonObject);
                    }
                }
            }).execute();
        } else {
            checkGoodsCollectedNew(app, id, callback);
        }
    }

    /**
     * Sends the new status request with container headers and reads result.collectStatus. A null
     * app answers FORBIDDEN_ERROR; a null reply answers error 5.
     */
    private void checkGoodsCollectedNew(App app, String id, BridgeCallback callback) {
        if (app == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> headers = buildContainerHeaders(app);
        NewCheckGoodsCollectedStatusParam params = new NewCheckGoodsCollectedStatusParam(app.getAppId(), app.getStartParams(), id, headers);
        new NewCheckGoodsCollectedStatusRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((JSONObject) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            public void onResult(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    return;
                }
                // dataObj stays null when the result key is missing or can't be read as an object,
                // and that routes to the error response below rather than a status answer.
                JSONObject dataObj = null;
                if (result.containsKey("result")) {
                    try {
                        dataObj = result.getJSONObject("result");
                    } catch (Exception e) {
                        RVLogger.e(TAG, "newCheckGoodsCollectedStatus failed", e);
                    }
                }
                if (dataObj != null) {
                    JSONObject resultData = new JSONObject();
                    resultData.put("id", id);
                    // collectStatus is copied as read, so a result object that lacks the flag
                    // still gives a success-shaped reply with no true or false value.
                    resultData.put("isCollect", dataObj.getBoolean("collectStatus"));
                    callback.sendJSONResponse(resultData);
                    return;
                }
                // Same defaulting as the collect path, with its own fallback message; error is the
                // number 10.
                String errorCode = TextUtils.isEmpty(result.getString("errorCode")) ? "UNKNOWN_ERROR" : result.getString("errorCode");
                String errorMsg = TextUtils.isEmpty(result.getString("errorMsg")) ? "检查收藏状态失败" : result.getString("errorMsg");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", errorMsg);
                jsonObject.put("errorMessage", errorMsg);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("error", 10);
                callback.sendJSONResponse(jsonObject);
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("error", 10);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Unfollows a shop, but only after a status check shows it is followed; there is no confirm
     * dialog. It uses the same seller-id fallback as favorShop. A shop that is not followed
     * answers a JSON error with code "12" and a message built from the subscribe or follow label.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unFavorShop(@BindingParam("id") String id,
                            @BindingNode(App.class) final App app,
                            @BindingApiContext final ApiContext apiContext,
                            @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            if (app != null) {
                AppModel appModel = app.getData(AppModel.class);
                if (appModel != null && appModel.getExtendInfos() != null) {
                    JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                    if (sellerInfo != null) {
                        id = sellerInfo.getString("sellerId");
                    }
                }
            }
        }
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }

        final String shopId = id;
        final String actionName = EBizTracker.isSubscribeScene() ? "订阅" : "关注";
        final String actionLabel = actionName;
        // runs the unfavor request once the shop is known to be favored
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The request uses shopId, the resolved id, and treats any non-null String result
                // as success.
                UnFavorShopParam params = new UnFavorShopParam(app.getAppId(), app.getStartParams(), shopId);
                new UnFavorShopRequest(params, new RequestListener() {
                    @Override
                    public void onSuccess(Object data) {
                        onResult((String) data);
                    }

                    @Override
                    public void onFailure(String s, String s1, Object err) {
                        onError(s, s1, (String) err);
                    }

                    public void onResult(String result) {
                        if (result == null) {
                            callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                        } else {
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                            AppWrapper appHolder = new AppWrapper(app);
                            EBizTracker.track("TRVTbApiPage", "TRVunFavorShop", apiContext.getAppId(), shopId, EBizTracker.buildSpm(appHolder.getTrackInfo()));
                        }
                    }

                    public void onError(String errorCode, String errorMsg, String data) {
                        if (callback != null) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("message", errorMsg);
                            jsonObject.put("errorMessage", errorMsg);
                            jsonObject.put("error", errorCode);
                            callback.sendJSONResponse(jsonObject);
                        }
                    }
                }).execute();
            }
        };

        CheckShopFavoredStatusParam params = new CheckShopFavoredStatusParam(app.getAppId(), app.getStartParams(), id);
        new CheckShopFavoredStatusRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((Boolean) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            // Null answers error 5, true posts the unfollow runnable to the UI executor, and false
            // answers the not-followed error.
            public void onResult(Boolean isFavored) {
                if (callback == null) {
                    return;
                }
                if (isFavored == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                } else if (isFavored) {
                    RVProxy.get(RVExecutorService.class).getExecutor(ExecutorType.UI).execute(runnable);
                } else {
                    JSONObject result = new JSONObject();
                    String message = "用户未" + actionLabel;
                    result.put("message", message);
                    result.put("errorMessage", message);
                    result.put("error", "12");
                    callback.sendJSONResponse(result);
                }
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("error", errorCode);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Removes an item from the collection with no confirm dialog.
     * CommonUtils.useOldUnCollectGoodsApi() picks the old Boolean-result request or
     * unCollectGoodsNew. An empty id answers INVALID_PARAM.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void unCollectGoods(@BindingParam("id") String id,
                               @BindingNode(App.class) final App app,
                               @BindingApiContext final ApiContext apiContext,
                               @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(id)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        if (CommonUtils.useOldUnCollectGoodsApi()) {
            UnCollectGoodsParam params = new UnCollectGoodsParam(app.getAppId(), app.getStartParams(), id);
            new UnCollectGoodsRequest(params, new RequestListener() {
                @Override
                public void onSuccess(Object data) {
                    onResult((Boolean) data);
                }

                @Override
                public void onFailure(String s, String s1, Object err) {
                    onError(s, s1, (Boolean) err);
                }

                public void onResult(Boolean result) {
                    if (callback == null) {
                        return;
                    }
                    if (result != null && result) {
                        callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        // Both uncollect paths track with empty strings in place of the spm and
                        // log key the collect paths send.
                        EBizTracker.track("TRVTbApiPage", "TRVunCollectGoods", apiContext.getAppId(), id, "", "");
                    } else if (result != null) {
                        callback.sendBridgeResponse(BridgeResponse.UNKNOWN_ERROR);
                    } else {
                        callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    }
                }

                public void onError(String errorCode, String errorMsg, Boolean err) {
                    if (callback != null) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("message", errorMsg);
                        jsonObject.put("errorMessage", errorMsg);
                        jsonObject.put("error", errorCode);
                        callback.sendJSONResponse(jsonObject);
                    }
                }
            }).execute();
        } else {
            unCollectGoodsNew(id, app, apiContext, callback);
        }
    }

    /**
     * Sends the new uncollect request with container headers and reads result.unCollectGoods. A
     * true flag answers SUCCESS; otherwise the reply's errorCode and errorMsg, or defaults, go
     * back with error 10.
     */
    private void unCollectGoodsNew(String id, App app, ApiContext apiContext, BridgeCallback callback) {
        if (app == null) {
            callback.sendBridgeResponse(BridgeResponse.FORBIDDEN_ERROR);
            return;
        }
        Map<String, String> headers = buildContainerHeaders(app);
        NewUnCollectGoodsParam params = new NewUnCollectGoodsParam(app.getAppId(), app.getStartParams(), id, headers);
        new NewUnCollectGoodsRequest(params, new RequestListener() {
            @Override
            public void onSuccess(Object data) {
                onResult((JSONObject) data);
            }

            @Override
            public void onFailure(String s, String s1, Object err) {
                onError(s, s1, (Boolean) err);
            }

            public void onResult(JSONObject result) {
                if (callback == null) {
                    return;
                }
                if (result == null) {
                    callback.sendBridgeResponse(BridgeResponse.newError(5, "服务端数据解析错误"));
                    return;
                }

                // As in collectGoodsNew, an exception while reading the flag is logged and leaves
                // unCollected false, which then leads to the error response.
                boolean unCollected = false;
                if (result.containsKey("result")) {
                    try {
                        JSONObject dataObj = result.getJSONObject("result");
                        if (dataObj != null) {
                            unCollected = dataObj.getBoolean("unCollectGoods");
                        }
                    } catch (Exception e) {
                        RVLogger.e(TAG, "newUnCollectGoods failed", e);
                    }
                }

                if (unCollected) {
                    callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                    EBizTracker.track("TRVTbApiPage", "TRVunCollectGoods", apiContext.getAppId(), id, "", "");
                    return;
                }

                // An empty server errorMsg falls back to a fixed uncollect-failure message and an
                // empty errorCode to UNKNOWN_ERROR.
                String errorCode = TextUtils.isEmpty(result.getString("errorCode")) ? "UNKNOWN_ERROR" : result.getString("errorCode");
                String errorMsg = TextUtils.isEmpty(result.getString("errorMsg")) ? "取消收藏失败" : result.getString("errorMsg");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("message", errorMsg);
                jsonObject.put("errorMessage", errorMsg);
                jsonObject.put("errorCode", errorCode);
                jsonObject.put("error", 10);
                callback.sendJSONResponse(jsonObject);
            }

            public void onError(String errorCode, String errorMsg, Boolean err) {
                if (callback != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("message", errorMsg);
                    jsonObject.put("errorMessage", errorMsg);
                    jsonObject.put("errorCode", errorCode);
                    jsonObject.put("error", 10);
                    callback.sendJSONResponse(jsonObject);
                }
            }
        }).execute();
    }

    /**
     * Builds the extra headers for the new collect APIs from the app's AppModel: the mini-app id
     * always when the model exists, and the app key only when AppInfoModel is also present. With
     * no AppModel the map is empty, not null, so the request classes always get a map.
     */
    private Map<String, String> buildContainerHeaders(App app) {
        Map<String, String> headers = new HashMap<>();
        AppModel appModel = app.getData(AppModel.class);
        if (appModel != null) {
            headers.put("x-container-miniapp-id", appModel.getAppId());
            AppInfoModel appInfoModel = appModel.getAppInfoModel();
            if (appInfoModel != null) {
                headers.put("x-container-miniapp-key", appInfoModel.getAppKey());
            }
        }
        return headers;
    }

    /**
     * Hands the trade tokens and optional customization to IEBizProxy to confirm an order. Both
     * tokens must be non-empty or INVALID_PARAM is returned. The proxy's success answers SUCCESS
     * after tracking, its failure answers error 3 with the proxy's message, and a missing proxy
     * also answers error 3.
     */
    @ActionFilter
    @ThreadType(ExecutorType.UI)
    public void confirmOrder(@BindingParam("tradeExToken") String tradeExToken,
                             @BindingParam("tradeToken") String tradeToken,
                             @BindingNode(Page.class) final Page page,
                             @BindingParam("customization") final JSONObject customization,
                             @BindingApiContext final ApiContext apiContext,
                             @BindingCallback final BridgeCallback callback) {
        if (TextUtils.isEmpty(tradeExToken) || TextUtils.isEmpty(tradeToken)) {
            callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
            return;
        }
        // When customization is given, the tokens are written into that same object, replacing any
        // tradeExToken or tradeToken keys it already had. Without customization a new object with
        // an empty pic array is used.
        JSONObject json = customization;
        if (json == null) {
            json = new JSONObject();
            json.put("pic", new JSONArray());
        }
        json.put("tradeExToken", tradeExToken);
        json.put("tradeToken", tradeToken);

        // The proxy comes from an extension point rather than RVProxy, so the null check covers
        // the case where no implementation is registered.
        IEBizProxy routerProxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (routerProxy != null) {
            routerProxy.confirmOrder(apiContext.getActivity(), new PageWrapper(page, new AppWrapper(page.getApp())), json.toString(),
                    new IEBizProxy.ConfirmOrderListener() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            // Tracking runs in a try block so that a tracking failure can't stop
                            // the SUCCESS response sent after it.
                            try {
                                AppWrapper appHolder = new AppWrapper(page.getApp());
                                HashMap<String, String> params = new HashMap<>();
                                params.put("spm_ori", EBizTracker.buildSpm(appHolder.getTrackInfo()));
                                params.put("logkey", "/mapp.guide.pdp");
                                EBizTracker.track("TRVTbApiPage", "TRVconfirmOrder", page.getApp().getAppId(),
                                        EBizTracker.buildSpm(appHolder.getTrackInfo()), params);
                            } catch (Throwable t) {
                                RVLogger.d(TAG, t.getMessage());
                            }
                            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                        }

                        @Override
                        public void onFail(String resultCode, String resultMsg, JSONObject headers) {
                            // Only resultMsg reaches the caller; resultCode and headers from the
                            // proxy are not forwarded.
                            callback.sendBridgeResponse(BridgeResponse.newError(3, resultMsg));
                        }
                    });
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(3, "IRouterProxy is null"));
        }
    }

    /**
     * Opens one of several fixed shop pages chosen by appCode: shop, cardCoupon, orderDetail,
     * orderList or liveRoom. Any other code returns error 105, and missing required params return
     * 106, or 101 for liveRoom. The URL is built by hand, ends with fromAppId, and goes through
     * IRouterProxy like the other navigation methods.
     */
    @ActionFilter
    @AutoCallback
    @ThreadType(ExecutorType.IDLE)
    public BridgeResponse navigateToTaobaoPage(@BindingParam("appCode") String appCode,
                                               @BindingNode(Page.class) Page page,
                                               @BindingParam("appParams") JSONObject appParams,
                                               @BindingApiContext ApiContext apiContext) {
        if (apiContext == null || apiContext.getActivity() == null ) {
            return BridgeResponse.FORBIDDEN_ERROR;
        }
        if (TextUtils.isEmpty(appCode)) {
            return BridgeResponse.INVALID_PARAM;
        }

        // Each branch leaves targetUri ending where a key=value pair can follow, because each
        // appended pair is closed with "&" and the final fromAppId pair closes the string.
        StringBuilder targetUri = null;
        // build url and validate appParams
        if ("shop".equals(appCode)) {
            if (appParams == null || TextUtils.isEmpty(appParams.getString("shopId"))) {
                return new BridgeResponse.Error(106, "缺少必要参数:shopId");
            }
            String shopId = appParams.getString("shopId");
            // The shop id becomes part of the host name, and shopId is then removed from appParams
            // so it is not also appended as a query pair. For example, {shopId:"123", a:"b"}
            // builds a host from "123" followed by "?a=b&fromAppId=" and the app id.
            targetUri = new StringBuilder("https://shop" + Uri.encode(shopId) + ".taobao.com?");
            appParams.remove("shopId");
        } else if ("cardCoupon".equals(appCode)) { // 添加卡券
            targetUri = new StringBuilder(CommonUtils.getCardCouponUrl());
        } else if ("orderDetail".equals(appCode)) { // 我的订单详情
            if (appParams == null || TextUtils.isEmpty(appParams.getString("orderId"))) {
                return new BridgeResponse.Error(106, "缺少必要参数:orderId");
            }
            String orderId = appParams.getString("orderId");
            targetUri = new StringBuilder(CommonUtils.getOrderDetailUrl());
            // orderId is encoded and added first, then removed from appParams so the loop below
            // does not add it again.
            targetUri.append("orderId").append("=").append(Uri.encode(orderId)).append("&");
            appParams.remove("orderId");
        } else if ("orderList".equals(appCode)) { // 我的订单列表页
            targetUri = new StringBuilder(CommonUtils.getOrderListUrl());
        } else if ("liveRoom".equals(appCode)) { // 直播间
            String sellerId = null;
            if (page != null && page.getApp() != null) {
                AppModel appModel = page.getApp().getData(AppModel.class);
                if (appModel != null && appModel.getExtendInfos() != null) {
                    JSONObject sellerInfo = appModel.getExtendInfos().getJSONObject("sellerInfo");
                    if (sellerInfo != null) {
                        sellerId = sellerInfo.getString("sellerId");
                    }
                }
            }
            if (TextUtils.isEmpty(sellerId)) {
                return new BridgeResponse.Error(101, "当前小程序没有所属的卖家ID");
            }
            targetUri = new StringBuilder(CommonUtils.getLiveRoomUrl());
            // The user id comes only from the app's sellerInfo, never from appParams; a missing
            // seller id returns error 101 before any URL is built.
            targetUri.append("userId").append("=").append(sellerId).append("&");
        } else {
            return new BridgeResponse.Error(105, "不支持的appCode:" + appCode);
        }
        // Keys and values are encoded, and pairs with empty values are skipped; {a:"x y", b:""}
        // appends only the pair for a, with its space encoded.
        if (appParams != null && !appParams.isEmpty()) {
            for (String key : appParams.keySet()) {
                String value = appParams.getString(key);
                if (!TextUtils.isEmpty(value)) {
                    targetUri.append(Uri.encode(key)).append("=").append(Uri.encode(value)).append("&");
                }
            }
        }
        // fromAppId is appended last with no trailing "&" and without Uri.encode, unlike the other
        // pairs.
        targetUri.append("fromAppId").append("=").append(apiContext.getAppId());

        // track
        logNavigateToTaobaoPage(page, appCode, appParams);

        // As in the other navigation methods, SUCCESS is returned whether or not a router proxy is
        // registered.
        IRouterProxy routerProxy = RVProxy.get(IRouterProxy.class);
        if (routerProxy != null) {
            routerProxy.openURL(apiContext.getActivity(), new PageWrapper(page, new AppWrapper(page.getApp())),
                    targetUri.toString(), null, null);
        }

        return BridgeResponse.SUCCESS;
    }

    /**
     * Sends the navigation event with appCode, spm_ori, the log key and every remaining appParams
     * entry. It is called after shopId or orderId has been removed, so those ids are not in the
     * event. Exceptions are logged and do not reach the bridge response.
     */
    private void logNavigateToTaobaoPage(Page page, String appCode, JSONObject appParams) {
        try {
            AppWrapper appHolder = new AppWrapper(page.getApp());
            HashMap<String, String> params = new HashMap<>();
            params.put("appCode", appCode);
            params.put("spm_ori", EBizTracker.buildSpm(appHolder.getTrackInfo()));
            params.put("logkey", "/mapp.guide.pdp");
            if (appParams != null && !appParams.isEmpty()) {
                for (String key : appParams.keySet()) {
                    params.put(key, appParams.getString(key));
                }
            }
            EBizTracker.track("TRVTbApiPage", "TRVnavigateToTaobaoPage", page.getApp().getAppId(),
                    EBizTracker.buildSpm(appHolder.getTrackInfo()), params);
        } catch (Exception e) {
            RVLogger.e(e.getMessage());
        }
    }

    /**
     * Lifecycle hooks do no work, since the extension holds no instance state to set up or
     * release.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Returns no Permission object for this extension.
     */
    @Override
    public Permission permit() {
        return null;
    }
}
