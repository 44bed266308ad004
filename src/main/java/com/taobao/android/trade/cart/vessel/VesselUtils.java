/*
 * Builds the parameter JSON string for the cart's detail page from the goods currently checked in
 * the engine. The checked items become a check request that is serialized, optionally
 * gzip-compressed and Base64-encoded, then packed with the engine's feature flags, query type,
 * cart source and a small map of extra parameters. Feature flags from the same engine context
 * decide compression and fill the feature field.
 */
package com.taobao.android.trade.cart.vessel;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.android.cart.kit.core.AbsCartEngine;
import com.alibaba.android.cart.kit.utils.CartUIBusiness;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ActionType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.CartQueryType;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemComponent;
import com.taobao.wireless.trade.mcart.sdk.co.biz.ItemExtra;
import com.taobao.wireless.trade.mcart.sdk.co.service.RequestType;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngine;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineContext;
import com.taobao.wireless.trade.mcart.sdk.engine.CartEngineForMtop;
import com.taobao.wireless.trade.mcart.sdk.engine.CartSubmitModule;
import com.taobao.wireless.trade.mcart.sdk.utils.McartConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class VesselUtils {

    public static String KEY_P = "p";
    public static String KEY_FEATURE = "feature";
    public static String KEY_STATUS = "extStatus";
    public static String KEY_CART_FROM = "cartFrom";
    public static String KEY_EX_PARAMS = "exParams";

    /**
     * The result has five keys, named by the KEY_ constants above; p, feature, cartFrom and
     * exParams hold strings.
     */
    public static String getVesselJson(AbsCartEngine cartEngine) {

        CartFrom cartFrom = cartEngine.getCartFrom();
        //获取已经选中的Item
        List<Component> checkComponents = CartUIBusiness.getCheckedGoodsItems(cartFrom);

        //获取SDK的默认结算模块
        CartSubmitModule splitSubmitModule = CartEngine.getInstance(cartEngine.getCartFrom()).getSubmitModule();

        // Checked items are looked up by the engine's cart source; the submit module turns them
        // into the request body for a CHECK action, and that body as a JSON string becomes p.
        JSONObject checkJSONObject = splitSubmitModule.generateAsyncRequestData(
                checkComponents, ActionType.CHECK, true);

        // With gzip on in the features, p is the Base64 of the gzip bytes; otherwise it is the
        // plain JSON.
        String p = processRequestParameter(cartEngine.getCartFrom(), JSONObject.toJSONString(checkJSONObject));

        String cartForm = cartEngine.getCartFrom().convert2mtop().getValue();

        JSONObject json = new JSONObject();
        json.put(KEY_P, p);
        json.put(KEY_FEATURE, getFeature(cartEngine.getCartFrom()));
        json.put(KEY_STATUS, CartQueryType.QUERYTYPE_ALL.getCode());
        json.put(KEY_CART_FROM, cartForm);
        json.put(KEY_EX_PARAMS, getExParams(checkComponents, cartEngine.getDivisionCode(false)));

        return JSONObject.toJSONString(json);
    }

    private static String getFeature(CartFrom cartFrom) {
        // Stays an empty string, not null, when there is no context or no feature object, so the
        // key is always filled.
        String feature = "";
        CartEngineContext cartEngineContext = CartEngineForMtop.getInstance(cartFrom).getContext();
        if (null != cartEngineContext) {
            JSONObject json = cartEngineContext.getFeature();
            if (null != json) {
                feature = JSONObject.toJSONString(json);
            }
        }
        return feature;
    }

    private static String processRequestParameter(CartFrom cartFrom, String parameter) {
        boolean needGzip = isGzip(cartFrom);
        if (needGzip) {
            parameter = compress(parameter);
        }
        return parameter;
    }

    /**
     * 从FEATURE特性里面判定是否需要gzip压缩
     */
    private static boolean isGzip(CartFrom cartFrom) {
        // A missing context, missing feature object or missing gzip key all read as false;
        // getBooleanValue returns false for an absent key.
        boolean gzip = false;
        CartEngineContext engineContext = CartEngineForMtop.getInstance(cartFrom).getContext();
        if (engineContext != null) {
            JSONObject feature = engineContext.getFeature();
            if (feature != null) {
                gzip = feature.getBooleanValue("gzip");
            }
        }
        return gzip;
    }

    /**
     * gzip压缩的压缩方法
     */
    private static String compress(String str) {
        // Null or empty input gives an empty string instead of compressed data.
        if (str == null || str.isEmpty()) {
            return "";
        }

        // The initial size is only a capacity hint; the buffer grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = null;
        boolean gzipOutSucc = true;
        try {
            gos = new GZIPOutputStream(out);
            // Bytes are UTF-8, so the receiver has to decode the unzipped bytes as UTF-8.
            gos.write(str.getBytes("utf-8"));
        } catch (IOException e) {
            gzipOutSucc = false;
        } finally {
            if (gos != null) {
                try {
                    // Closing the gzip stream writes its trailer, so the bytes are read only after
                    // close; a failure here also marks the output as unusable.
                    gos.close();
                } catch (IOException e) {
                    gzipOutSucc = false;
                }
            }
        }
        // On any IO failure the uncompressed string is returned, so p can be plain JSON even when
        // gzip is on.
        if (!gzipOutSucc) {
            try {
                out.close();
            } catch (IOException e) {
            }
            return str;
        }
        byte[] output = out.toByteArray();
        try {
            out.close();
        } catch (IOException e) {
        }
        // Base64.DEFAULT inserts line breaks, so the encoded result can span several lines.
        str = Base64.encodeToString(output, Base64.DEFAULT);
        return str;
    }

    /**
     * 上传扩展参数
     */
    private static String getExParams(List<Component> checkedItems, String divisionCode) {
        // mergeCombo, globalSell and version are always present; divisionCode is added only when
        // non-empty. For example, a null code leaves three base keys before expansion.
        HashMap<String, String> exparams = new HashMap();
        exparams.put("mergeCombo", McartConstants.MERGE_COMBO);

        // divisionCode
        if (!TextUtils.isEmpty(divisionCode)) {
            exparams.put("divisionCode", divisionCode);
        }

        exparams.put("globalSell", "1");
        exparams.put("version", "1.1.1");

        // Check_Carts is passed as the request type.
        expandExparamsInternal(exparams, RequestType.Check_Carts, checkedItems);
        return JSON.toJSONString(exparams);
    }

    /**
     * 生成exparams时的扩展字段
     */
    private static void expandExparamsInternal(Map<String, String> exparams, RequestType requestType, List<Component> checkedComponents) {
        // itemsExtra is added only for delete, delete-invalid and add-favorites requests.
        if (RequestType.Delete_Carts == requestType
                || RequestType.Delete_Invalid == requestType
                || RequestType.Add_Favorites == requestType) {
            JSONObject jsonObject = null;
            if (checkedComponents != null && checkedComponents.size() > 0) {
                for (Component component : checkedComponents) {
                    if (component instanceof ItemComponent) {
                        ItemComponent itemCo = (ItemComponent) component;
                        ItemExtra itemExtra = itemCo.getItemExtra();
                        if (itemExtra != null) {
                            // Only priority-buy items with a cart id and non-null extra data are
                            // included, keyed by cart id; the object is created lazily, so when
                            // nothing matches there is no itemsExtra key.
                            if (itemExtra.isPriorityBuy() && !TextUtils.isEmpty(itemCo.getCartId())) {
                                if (itemExtra.getData() != null) {
                                    if (jsonObject == null) {
                                        jsonObject = new JSONObject();
                                    }
                                    jsonObject.put(itemCo.getCartId(), itemExtra.getData());
                                }
                            }
                        }
                    }
                }
            }
            if (jsonObject != null) {
                exparams.put("itemsExtra", jsonObject.toJSONString());
            }
        }

    }

}
