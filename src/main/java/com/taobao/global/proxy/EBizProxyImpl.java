/*
 * Connects mini-app commerce requests (SKU picker, seller chat, cart, order confirmation, address
 * picking) to native navigation and reports each outcome through an IEBizProxy.ResultCallback.
 * openSKU and chooseAddress store their callback in a field and start a page for result with
 * request code 101 or 1002. onActivityResult later matches that code, builds a JSON payload from
 * the returned Intent and invokes the stored callback. The other entry points build a URL, hand it
 * to the registered IRouterProxy and answer their callback straight away. Only one pending SKU
 * callback and one address callback are held, so a second call before the result arrives replaces
 * the first.
 */
package com.taobao.global.proxy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.point.activity.ActivityResultPoint;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.utils.AddressResult;
import com.alibaba.triver.kit.api.proxy.IConfigProxy;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.triver.kit.api.proxy.IRouterProxy;
import com.taobao.android.nav.Nav;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import tb.ComponentRegistry;
import tb.TriverPage;

public class EBizProxyImpl implements ActivityResultPoint, IEBizProxy {

    /**
     * Values the SKU page returns as resultCode for request 101; the switch in onActivityResult
     * turns each one into a status string and a success or failure call. SKU_RESULT_CONFIRM and
     * SKU_RESULT_NOSKU have no case there, so they reach the default branch.
     */
    public static final int SKU_ADDCART_SUCCESS = 1;
    public static final int SKU_ADDCART_FINAL = 2;
    public static final int SKU_DOBUY_SUCCESS = 3;
    public static final int SKU_DOBUY_FINAL = 4;
    public static final int SKU_RESULT_CONFIRM = 5;
    public static final int SKU_RESULT_UNSUPPORTED_TYPE = 6;
    public static final int SKU_RESULT_CANCELED = 7;
    public static final int SKU_RESULT_QUERYDATA_FAILED = 8;
    public static final int SKU_RESULT_INVALID_INPUT = 9;
    public static final int SKU_RESULT_NOSKU = 10;
    public static final int SKU_RESULT_NONEXIST_GOODS = 11;


    /**
     * Callback of the latest openSKU call; onActivityResult uses it for request 101 and then sets
     * it to null.
     */
    private IEBizProxy.ResultCallback skuCallback;
    /**
     * Callback of the latest chooseAddress call; it is kept after a request-1002 result is
     * delivered.
     */
    private IEBizProxy.ResultCallback addressCallback;

    static {
        // Runs once when the class is loaded and registers it with ComponentRegistry.
        ComponentRegistry.register(-727890714);
        ComponentRegistry.register(-1938954148);
        ComponentRegistry.register(-842212119);
    }

    @Override
    public void openSKU(Context context, Map<String, Object> params, IEBizProxy.ResultCallback callback) {
        // The callback is stored before itemId is checked, so it replaces any earlier pending
        // callback even when this call fails.
        skuCallback = callback;
        if (params.get("itemId") == null) {
            callback.onFail("PARAMS_ERROR", "缺少必要的参数itemId", null);
            return;
        }

        String itemId = params.get("itemId").toString();
        // A missing sourceType becomes "0", which openSkuPage maps to the combined buy and
        // add-to-cart bottom bar.
        String sourceType = params.get("sourceType") != null ? params.get(
            "sourceType").toString() : "0";
        // The locType value travels as addressId and is appended to the SKU URL as the locType
        // query parameter.
        String addressId = params.get("locType") != null ? params.get(
            "locType").toString() : null;
        String skuId = params.get("skuId") != null ? params.get("skuId").toString() : null;

        // No callback fires here; the outcome arrives later through onActivityResult with request
        // code 101.
        openSkuPage(context, itemId, sourceType, skuId, addressId);
    }

    @Override
    public void hideSKU(Context context, IEBizProxy.ResultCallback callback) {
        // Always fails, using the bridge's NOT_FOUND error code as a string and its message.
        callback.onFail(((BridgeResponse.Error) BridgeResponse.NOT_FOUND).getErrorCode() + "",
            ((BridgeResponse.Error) BridgeResponse.NOT_FOUND).getErrorMessage(),
            new JSONObject());
    }

    @Override
    public void openChat(Context context, TriverPage page, Map<String, Object> params,
                         final IEBizProxy.ResultCallback callback) {
        // A missing or empty sellerNick skips the whole block and reaches the NOT_FOUND failure at
        // the end.
        if (params.containsKey("sellerNick")) {
            String sellerNick = (String) params.get("sellerNick");
            Boolean forceH5 = (Boolean) params.get("forceH5"); // 是否HYBRID
            String fromAppId = (String) params.get("fromAppId");
            if (!TextUtils.isEmpty(sellerNick)) {
                Uri.Builder builder = Uri.parse("https://h5.m.taobao.com/wx/h5chat.html?targetType=7&bizType=11001")
                    .buildUpon();
                // For example, sellerNick "shop1" gives targetId=cntaobaoshop1.
                builder.appendQueryParameter("targetId", "cntaobao" + sellerNick);
                builder.appendQueryParameter("fromAppId", fromAppId);
                // forceH5 is a nullable Boolean, so a missing key skips the hybrid flag instead of
                // failing on unboxing.
                if (forceH5 != null && forceH5) {
                    builder.appendQueryParameter("hybrid", "true");
                }
                if (params != null) {
                    // Every entry of params, including sellerNick, forceH5 and fromAppId, is
                    // appended again. appendQueryParameter adds rather than replaces, so those
                    // keys appear twice in the URL.
                    Set<String> set = params.keySet();
                    Iterator<String> iterable = set.iterator();
                    while (iterable.hasNext()) {
                        String key = iterable.next();
                        // values such as forceH5 are not strings
                        Object value = params.get(key);
                        builder.appendQueryParameter(key, value == null ? null : value.toString());
                    }
                }
                // Without a registered router nothing opens, but success is still reported below.
                IRouterProxy iRouterProxy = RVProxy.get(IRouterProxy.class);
                if (iRouterProxy != null) {
                    iRouterProxy.openURL(context, page, builder.build().toString(), null, null);
                }
                callback.onSuccess(new JSONObject());
                return;
            }
        }
        callback.onFail(((BridgeResponse.Error) BridgeResponse.NOT_FOUND).getErrorCode() + "",
            ((BridgeResponse.Error) BridgeResponse.NOT_FOUND).getErrorMessage(),
            new JSONObject());
    }

    @Override
    public void openCart(Context context, TriverPage page, Map<String, Object> params,
                         final IEBizProxy.ResultCallback callback) {
        // These defaults apply when params is null: the non-"tmall" cart URL, no hybrid flag and
        // an empty fromAppId.
        String cartType = "";
        Boolean forceH5 = false;
        String fromAppId = "";
        if (params != null) {
            cartType = (String) params.get("cartType");
            forceH5 = (Boolean) params.get("forceH5"); // 是否HYBRID
            fromAppId = (String) params.get("fromAppId");
        }
        Uri.Builder builder;
        // Only the exact string "tmall" selects the first URL; null or any other value selects the
        // second.
        if ("tmall".equals(cartType)) {
            builder = Uri.parse("https://cart.m.tmall.com/cart/myCart.htm?cartfrom=triver").buildUpon();
        } else {
            builder = Uri.parse("https://h5.m.taobao.com/awp/base/cart.htm?hasback=true&cartfrom=triver").buildUpon();
        }
        builder.appendQueryParameter("fromAppId", fromAppId);
        if (forceH5 != null && forceH5) {
            builder.appendQueryParameter("hybrid", "true");
        }
        IRouterProxy iRouterProxy = RVProxy.get(IRouterProxy.class);
        if (iRouterProxy != null) {
            iRouterProxy.openURL(context, page, builder.build().toString(), new Bundle(), null);
        }
        // Success is reported whether or not a router was found.
        callback.onSuccess(new JSONObject());
    }

    @Override
    public void confirmOrder(Context context, TriverPage page, String customization, final IEBizProxy.ResultCallback callback) {
        String mTargetUrl = "https://buy.m.tmall.com/order/confirmOrderWap.htm?buyNow=true&quantity=1";
        // customization is URL-encoded into a single query parameter added after
        // buyNow=true&quantity=1.
        mTargetUrl = Uri.parse(mTargetUrl).buildUpon().appendQueryParameter(
            "customization", customization).build().toString();
        IRouterProxy iRouterProxy = RVProxy.get(IRouterProxy.class);
        // Unlike openChat and openCart, a missing router is reported here as a failure. Both
        // branches tolerate a null callback.
        if (iRouterProxy != null) {
            iRouterProxy.openURL(context, page, mTargetUrl, null, null);
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            if (callback != null) {
                callback.onFail("", "IRouterProxy is null", null);
            }
        }
    }

    @Override
    public void chooseAddress(Context context, TriverPage page, IEBizProxy.ResultCallback callback) {
        addressCallback = callback;
        Bundle bundle = new Bundle();
        // Asks the address page for the full field set that the request-1002 branch of
        // onActivityResult reads.
        bundle.putBoolean("needFullAddressInfo", true);
        // Request code 1002 sends the result to the address branch of onActivityResult.
        Nav.from(context).withExtras(bundle).forResult(1002).toUri("http://my.m.taobao.com/deliver/select_address_list" +
            ".htm");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code openSkuPage passes to Nav.
        if (requestCode == 101) {
            JSONObject result = new JSONObject();

            // resultCode is stored as text, so 3 becomes "3".
            result.put("resultCode", resultCode + "");

            try {
                if (data != null) {
                    if (data.getExtras() != null) {
                        Bundle extras = data.getExtras();
                        // Missing extras become empty strings, so these keys are present whenever
                        // there is an extras Bundle.
                        result.put("itemId", extras.getString("id", ""));
                        result.put("skuId", extras.getString("skuId", ""));
                        result.put("quantity", extras.getString("sku_quantity", ""));
                    }
                    String sourceType = data.getStringExtra("sourceType");
                    Bundle params = data.getBundleExtra("buildOrderParamsBundle");
                    // Only a sourceType of "11", after trimming, copies buildOrderParams into
                    // result. Each non-null key is added as a string with its value's toString.
                    if (!TextUtils.isEmpty(sourceType) && "11".equals(sourceType.trim())) {
                        result.put("skuCloseFrom", "proBtnClick");
                        Object object =
                            params.getSerializable("buildOrderParams");
                        if (object instanceof HashMap) {
                            HashMap orderParams = (HashMap)object;
                            Iterator keys = orderParams.keySet().iterator();

                            while(keys.hasNext()) {
                                Object key = keys.next();
                                if (key != null) {
                                    String value = orderParams.get(key).toString();
                                    result.put(key.toString(), value);
                                }
                            }
                        }
                    }
                }

                // The success cases call onSuccess, but SKU_DOBUY_SUCCESS passes null instead of
                // result. Every failure uses error code "6".
                switch (resultCode) {
                    case SKU_ADDCART_SUCCESS:
                        result.put("status", "addCartSuccess");
                        skuCallback.onSuccess(result);
                        break;
                    case SKU_ADDCART_FINAL:
                        result.put("status", "addCartFailed");
                        skuCallback.onFail("6", "加入购物车失败", result);
                        break;
                    case SKU_DOBUY_SUCCESS:
                        result.put("status", "doBuySuccess");
                        skuCallback.onSuccess(null);
                        break;
                    case SKU_DOBUY_FINAL:
                        result.put("status", "doBuyFailed");
                        skuCallback.onFail("6", "购买失败", null);
                        break;
                    case SKU_RESULT_UNSUPPORTED_TYPE:
                        result.put("status", "");
                        skuCallback.onFail("6", "不支持的消息类型", result);
                        break;
                    case SKU_RESULT_CANCELED:
                        result.put("status", "");
                        skuCallback.onFail("6", "用户取消", result);
                        break;
                    case SKU_RESULT_QUERYDATA_FAILED:
                        result.put("status", "");
                        skuCallback.onFail("6", "SKU网络请求失败", result);
                        break;
                    case SKU_RESULT_INVALID_INPUT:
                        result.put("status", "");
                        skuCallback.onFail("6", "缺少必要的参数", result);
                        break;
                    case SKU_RESULT_NONEXIST_GOODS:
                        result.put("status", "");
                        skuCallback.onFail("6", "宝贝不存在", result);
                        break;
                    default:
                        result.put("status", "");
                        skuCallback.onFail("6", "未知错误", result);
                        break;
                }
            } catch (Exception e) {
                // Any exception while building the payload or calling the callback is reported as
                // an unknown-error failure, carrying whatever was already put into result.
                result.put("status", "");
                skuCallback.onFail("6", "未知错误", result);
                RVLogger.e("AriverTriver:SKU", "onActivityResult", e);
            }
            // Cleared so that each openSKU call receives at most one result.
            skuCallback = null;
        }else if (requestCode == 1002) {
            if (resultCode == 0) {
                //取消了
                if (addressCallback != null) {
                    // A cancelled picker is reported as error code "11".
                    addressCallback.onFail("11", "用户取消", null);
                }
                return;
            }
            if (data != null) {
                String fullName = data.getStringExtra("fullName");
                String mobile = data.getStringExtra("mobile");
                String addressDetail = data.getStringExtra("addressDetail");
                String area = data.getStringExtra("area");
                String city = data.getStringExtra("city");
                String province = data.getStringExtra("province");

                String town = data.getStringExtra("town");
                String townDivisionCode = data.getStringExtra("townDivisionCode");
                // Maps the picker's field names onto AddressResult: area becomes countyName, town
                // becomes streetName and townDivisionCode becomes streetCode.
                AddressResult result = new AddressResult();
                result.name = fullName;
                result.telNumber = mobile;
                result.detailInfo = addressDetail;
                result.countyName = area;
                result.cityName = city;
                result.provinceName = province;
                result.streetName = town;
                result.streetCode = townDivisionCode;

                result.type = "deliveryAddress";

                if (addressCallback != null) {
                    // The round trip through a JSON string turns the AddressResult fields into a
                    // JSONObject for the callback.
                    JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(result));
                    addressCallback.onSuccess(jsonObject);
                }
            } else {
                if (addressCallback != null) {
                    // A non-cancel result without an Intent is reported as error code "12".
                    addressCallback.onFail("12", "Data Null", null);
                }
            }
        }
    }

    /**
     * No setup or teardown is needed; the only state is the two callback fields.
     */
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * Builds the SKU page URL and a Bundle that picks the bottom bar style, then opens the page
     * for result with request code 101.
     */
    private void openSkuPage(Context context, String itemId, String sourceType, String skuId, String addressId) {
        // itemId goes straight into the path. For example, itemId 123 with a null skuId gives
        // .../sku123.htm?skuId= with an empty value.
        Uri uri = Uri.parse("https://a.m.taobao.com/sku" + itemId + ".htm?skuId=" + (skuId == null ? "" : skuId));
        // transparent_key and locType are added only when addressId is non-empty.
        if (!TextUtils.isEmpty(addressId)) {
            uri = uri.buildUpon().appendQueryParameter("transparent_key", "locType").appendQueryParameter("locType",
                addressId).build();
        }
        Bundle options = new Bundle();
        int sourceTypeInt = 0;
        // The parsed type is used only if isSourceTypeAllowed accepts it; text that is not a
        // number, a rejected value or an exception all leave 0. With the built-in list [3,4,5,6],
        // "1" falls back to 0, and "4" is kept but has no case below, so both get the default bar.
        if (!TextUtils.isEmpty(sourceType)) {
            try {
                int parsed = Integer.parseInt(sourceType);
                // if the allowed types cannot be checked, the default type is used
                try {
                    if (isSourceTypeAllowed(parsed)) {
                        sourceTypeInt = parsed;
                    }
                } catch (Exception e) {
                    sourceTypeInt = 0;
                }
            } catch (Exception e) {
                sourceTypeInt = 0;
            }
        }
        options.putString("bizName", "miniapp");
        // Cases 1, 2, 3, 5 and 6 each select a specific bottom_bar_style; any other value,
        // including 0, gets the buy and add-to-cart style.
        switch (sourceTypeInt) {
            case 1:
                options.putString("bottom_bar_style", "bottombar_style_confirm_addcart");
                break;
            case 2:
                options.putString("bottom_bar_style", "bottombar_style_confirm_buy");
                break;
            case 3:
                options.putString("bottom_bar_style", "bottombar_style_confirm");
                break;
            case 5:
                options.putString("bottom_bar_style", "bottombar_style_addcartonly");
                break;
            case 6:
                options.putString("bottom_bar_style", "bottombar_style_buyonly");
                break;
            case 0:
            default:
                options.putString("bottom_bar_style", "bottombar_style_buyaddcart");
                break;
        }
        Nav.from(context).forResult(101).withExtras(options).toUri(uri);
    }

    /**
     * Starts from the built-in list [3,4,5,6]. A non-empty allowedSkuSourceTypes entry in
     * triver_common_config replaces it if it parses; if parsing throws, the error is logged and
     * the built-in list stays.
     */
    private boolean isSourceTypeAllowed(int sourceType) {
        JSONArray allowedTypes = JSONArray.parseArray("[3,4,5,6]");
        IConfigProxy configProxy = RVProxy.get(IConfigProxy.class);
        String configJson = configProxy == null ? null : configProxy.getConfigsByGroupAndName("triver_common_config",
            "allowedSkuSourceTypes", "");
        if (!TextUtils.isEmpty(configJson)) {
            try {
                allowedTypes = JSONArray.parseArray(configJson);
            } catch (Throwable error) {
                RVLogger.e("TRiver", "sku type parse exception:", error);
            }
        }
        // A null list allows every type. Otherwise contains compares against a boxed Integer, so
        // the entries have to parse as integers to match.
        return allowedTypes == null || allowedTypes.contains(sourceType);
    }
}
