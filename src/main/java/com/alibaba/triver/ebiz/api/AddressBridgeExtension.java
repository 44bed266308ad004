/*
 * Exposes a chooseAddress bridge call that first checks, off the UI thread, whether the calling
 * app holds the scope.addressList grant. Then, on the UI thread, it either hands the pick to an
 * IEBizProxy implementation or opens ChooseAddressActivity itself. On the second path the three
 * show/hide options are validated and packed into the intent, and a broadcast receiver registered
 * on the page's activity waits for the answer. The page's toString() value goes out in the intent
 * and is compared with the one in the broadcast, so each receiver takes only its own page's
 * result. onReceiveData turns that broadcast into AddressResult JSON or a cancel error, sent
 * through the same callback.
 */
package com.alibaba.triver.ebiz.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.jsapi.mtop.MtopAuthHelper;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.BundleUtils;
import com.alibaba.ariver.kernel.common.utils.LangResourceUtil;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.PageOpenContext;
import com.alibaba.triver.app.TriverAppHolder;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.ebiz.utils.AddressResult;
import com.alibaba.triver.ebiz.utils.DeliverAddrProvider;
import com.alibaba.triver.ebiz.utils.EBizTracker;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.support.ui.auth.settings.AuthSettingsHelper;
import com.alibaba.triver.support.ui.auth.settings.StatusItemEntity;
import com.taobao.htao.android.R;

import java.util.List;

import tb.ComponentRegistry;

public class AddressBridgeExtension implements BridgeExtension {
    static {
        ComponentRegistry.register(-3974046);
        ComponentRegistry.register(1806634212);
    }

    @ActionFilter
    @ThreadType(ExecutorType.UI)
    @SuppressLint("StaticFieldLeak")
    public void chooseAddress(@BindingParam("addAddress") String addAddress, @BindingParam("searchAddress") String searchAddress,
                              @BindingParam("locateAddress") String locateAddress, @BindingNode(Page.class) Page page,
                              @BindingApiContext ApiContext apiContext, @BindingCallback BridgeCallback callback) {

        // The auth check runs in doInBackground, and its Boolean is read in onPostExecute, which
        // runs on the UI thread. That value decides whether the picker opens or the call fails
        // with code 10.
        AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                // Starts as true so that an app exempt from the scope check passes straight away.
                Boolean result = true;

                //1.skip the scope check where the app does not require it
                if (page.getApp() != null &&
                        !MtopAuthHelper.needCheckAuth(page.getApp(),
                                page.getApp().getData(AppModel.class), apiContext.getPluginId())) {
                    // When needCheckAuth says this app and plugin need no check, true is returned
                    // without reading the auth settings at all.
                    return result;
                }
                //2.check addressList auth
                try {
                    DynamicPluginInfo dpi = (page != null && page.getApp() != null ? page.getApp().getData(DynamicPluginInfo.class) : null);
                    List<StatusItemEntity> items = AuthSettingsHelper.getStatusItems(page.getApp().getData(AppModel.class), dpi, true);
                    // From here the default is deny. Only an item for scope.addressList with
                    // hasAccess set turns the result to true; a null list, or a list with no
                    // matching item, leaves it false.
                    result = false;
                    if (items != null) {
                        for (StatusItemEntity item : items) {
                            if (item != null && item.hasAccess && TextUtils.equals("scope.addressList", item.scopeName)) {
                                result = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable throwable) {
                    RVLogger.e(throwable.getMessage());
                    // Any failure while reading the settings counts as no grant, so the caller
                    // receives the unauthorized error.
                    result = false;
                }

                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);

                // A null result is handled like false and falls through to the code-10 error at
                // the end.
                if (result != null && result) {

                    try {
                        // When EBizTracker.isEnabled() is true, the pick is delegated to the
                        // proxy; otherwise this class opens its own address page and records a
                        // tracking event.
                        if (EBizTracker.isEnabled()) {

                            IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
                            if (proxy != null) {
                                Activity activityContext = apiContext.getActivity();

                                PageOpenContext pageOpenContext = new PageOpenContext(page, new TriverAppHolder(page.getApp()));

                                proxy.chooseAddress(activityContext, pageOpenContext, new IEBizProxy.ResultCallback() {
                                    @Override
                                    public void onSuccess(JSONObject data) {
                                        callback.sendJSONResponse(data);
                                    }

                                    @Override
                                    public void onFail(String error, String errorCode, JSONObject response) {
                                        // The error code defaults to 5 and is replaced by error
                                        // when that string parses as an integer. For example, "3"
                                        // gives code 3 while "timeout" keeps 5; errorCode becomes
                                        // the message either way.
                                        int code = 5;
                                        try {
                                            code = Integer.parseInt(error);
                                        } catch (Exception e) {
                                            RVLogger.w("Triver.AddressBridgeExtension", "chooseAddress " + e.getMessage());
                                        }
                                        callback.sendBridgeResponse(new BridgeResponse.Error(code, errorCode));
                                    }
                                });
                            } else {
                                callback.sendBridgeResponse(BridgeResponse.newError(5, "ebiz proxy is null"));
                            }

                        } else {

                            if (page.getApp() != null) {
                                TriverAppHolder appHolder = new TriverAppHolder(page.getApp());
                                EBizTracker.commitEvent("TRVTbApiPage", "TRVchooseAddress",
                                        page.getApp().getAppId(), EBizTracker.getTrackingId(appHolder.getAppInfo()));
                            }

                            Intent intent = new Intent(page.getPageContext().getActivity(), ChooseAddressActivity.class);
                            Bundle bundle = new Bundle();
                            // Each option maps "hide" to false, and "show", null or empty to true.
                            // Any other value answers INVALID_PARAM and returns before the
                            // activity is started or a receiver is registered.
                            boolean showAddAddress, showSearchAddress;
                            boolean showLocateAddress = true;

                            {
                                if (TextUtils.equals(addAddress, "hide")) {
                                    showAddAddress = false;
                                } else if (TextUtils.equals(addAddress, "show") || TextUtils.isEmpty(addAddress)) {
                                    showAddAddress = true;
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                    return;
                                }
                            }

                            {
                                if (TextUtils.equals(searchAddress, "hide")) {
                                    showSearchAddress = false;
                                } else if (TextUtils.equals(searchAddress, "show") || TextUtils.isEmpty(searchAddress)) {
                                    showSearchAddress = true;
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                    return;
                                }
                            }

                            {
                                if (TextUtils.equals(locateAddress, "hide")) {
                                    showLocateAddress = false;
                                } else if (TextUtils.equals(locateAddress, "show") || TextUtils.isEmpty(locateAddress)) {
                                    showLocateAddress = true;
                                } else {
                                    callback.sendBridgeResponse(BridgeResponse.INVALID_PARAM);
                                    return;
                                }
                            }

                            bundle.putBoolean("showSearchAddress", showSearchAddress);
                            bundle.putBoolean("showAddAddress", showAddAddress);
                            bundle.putBoolean("showLocateAddress", showLocateAddress);

                            // The receiver below compares the broadcast's showAddress_page extra
                            // with this same string, so a result carrying any other value is
                            // ignored.
                            bundle.putString("showAddress_page", page.toString());

                            intent.putExtras(bundle);
                            // pass the container's start bundle on to the address page
                            intent.putExtra("ariverStartBundle", (Parcelable) BundleUtils.getParcelable(apiContext.getActivity().getIntent().getExtras(), "ariverStartBundle"));
                            // The callback is not answered here; it is answered later from the
                            // matching broadcast, through onReceiveData.
                            page.getPageContext().getActivity().startActivity(intent);

                            BroadcastReceiver resultReceiver = new BroadcastReceiver() {

                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    // only accept the result meant for this page and addressed to our own package
                                    if (intent != null && TextUtils.equals(intent.getStringExtra("showAddress_page"), page.toString())
                                            && TextUtils.equals(intent.getPackage(), context.getPackageName())) {
                                        onReceiveData(intent.getIntExtra("resultCode", 0), intent, callback);
                                        // The receiver unregisters itself after the first matching
                                        // broadcast, so it delivers at most one result per call.
                                        // Broadcasts that fail the page or package check leave it
                                        // registered.
                                        context.unregisterReceiver(this);
                                    }
                                }
                            };
                            // Only broadcasts with this action reach the receiver; the page and
                            // package checks in onReceive narrow them further.
                            IntentFilter resultFilter = new IntentFilter("com.taobao.triver.api.taobao.chooseAddress.Broadcast");
                            // From Android 13 (TIRAMISU) the export flag can be passed, and
                            // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out. Older
                            // versions take only senders that hold this app's signature permission.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                page.getPageContext().getActivity().registerReceiver(resultReceiver, resultFilter, Context.RECEIVER_NOT_EXPORTED);
                            } else {
                                page.getPageContext().getActivity().registerReceiver(resultReceiver, resultFilter,
                                        page.getPageContext().getActivity().getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
                            }

                        }
                        // Returning here skips the unauthorized error, because both paths answer
                        // the callback later; invalid options have already returned with
                        // INVALID_PARAM.
                        return;
                    } catch (Throwable throwable) {
                        // An exception from either path is logged and then falls through to the
                        // code-10 error, so the callback still gets an answer.
                        RVLogger.w("Triver.AddressBridgeExtension", throwable.getMessage());
                    }
                }
                // Reached when the auth check produced false or null, or when opening the picker
                // threw.
                callback.sendBridgeResponse(new BridgeResponse.Error(10, LangResourceUtil.getString(R.string.ariver_engine_api_unauthorized_user_info)));
            }
        };

        // AsyncTask.execute schedules doInBackground on the shared serial executor, so this call
        // returns before the auth check has run.
        task.execute();
    }

    /**
     * A resultCode of -1 (Activity.RESULT_OK) means an address was picked. Any other code,
     * including the 0 default used when the extra is missing, answers error 11 with a user-cancel
     * message.
     */
    public void onReceiveData(int resultCode, Intent intent, BridgeCallback callback) {
        if (resultCode == -1) {
            // The picked address arrives as a Serializable under the "address" extra.
            DeliverAddrProvider.ArriveAddressInfo bean = (DeliverAddrProvider.ArriveAddressInfo)intent.getExtras().getSerializable("address");
            AddressResult result = new AddressResult();
            // Only non-empty fields are copied, so empty ones keep their AddressResult defaults.
            // Several fields are renamed on the way, for example tel to telNumber, area to
            // countyName, address to detailInfo and areaCode to nationalCode.
            if (!TextUtils.isEmpty(bean.name)) {
                result.name = bean.name;
            }
            if (!TextUtils.isEmpty(bean.tel)) {
                result.telNumber = bean.tel;
            }
            if (!TextUtils.isEmpty(bean.province)) {
                result.provinceName = bean.province;
            }
            if (!TextUtils.isEmpty(bean.area)) {
                result.countyName = bean.area;
            }
            if (!TextUtils.isEmpty(bean.city)) {
                result.cityName = bean.city;
            }
            if (!TextUtils.isEmpty(bean.cityCode)) {
                result.cityCode = bean.cityCode;
            }
            if (!TextUtils.isEmpty(bean.street)) {
                result.streetName = bean.street;
            }
            if (!TextUtils.isEmpty(bean.streetCode)) {
                result.streetCode = bean.streetCode;
            }
            if (!TextUtils.isEmpty(bean.address)) {
                result.detailInfo = bean.address;
            }
            if (!TextUtils.isEmpty(bean.lat)) {
                result.latitude = bean.lat;
            }
            if (!TextUtils.isEmpty(bean.lon)) {
                result.longitude = bean.lon;
            }
            if (!TextUtils.isEmpty(bean.areaCode)) {
                result.nationalCode = bean.areaCode;
            }
            if (!TextUtils.isEmpty(bean.type)) {
                result.type = bean.type;
            }
            // The object is round-tripped through a JSON string to turn the AddressResult fields
            // into the JSONObject that the callback takes.
            callback.sendJSONResponse(JSON.parseObject(JSON.toJSONString(result)));
        } else {
            callback.sendBridgeResponse(BridgeResponse.newError(11, "用户取消"));
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public Permission permit() {
        // Returns null, so this extension adds no permission of its own.
        return null;
    }
}
