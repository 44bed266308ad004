/*
 * Adds an item to the cart on behalf of an MSOA request and reports the outcome to MSOAClient
 * under the same requestId. addCartBag fills in a default ttid and bizId, parses quantity and
 * bizId, builds an MtopTradeAddBagRequest and passes it to CartBusiness.addBag. The listener then
 * maps onSuccess to onRequestSuccess, onError to onRequestFail and onSystemError to
 * onInternalRequestFail. Each report carries a map of the raw callback arguments.
 */
package com.taobao.android.trade.cart.provider.msoa;

import android.support.v7.taobao.util.Globals;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.taobao.android.msoa.MSOAClient;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.util.TaoHelper;
import com.taobao.wireless.trade.mcart.sdk.co.business.CartBusiness;
import com.taobao.wireless.trade.mcart.sdk.co.mtop.MtopTradeAddBagRequest;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class MsoaCartServiceImpl implements MsoaCartService, Serializable {

    /**
     * The listener captures requestId, so it must identify the pending MSOA call; quantity and
     * bizId arrive as strings and must parse as long and int.
     */
    public void addCartBag(final String requestId, String itemId, String skuId, String quantity, String exParams, String feature, String from, String ttid,String bizId) {
        if(TextUtils.isEmpty(ttid)) {
            ttid = TaoHelper.getTTID();
        }
        if(TextUtils.isEmpty(bizId)) {
            // The defaults apply before parsing, so an empty bizId becomes 97 and cannot fail the
            // parse below.
            bizId = "97";
        }
        long quantityLong = 0;
        int  bizIdInt =  0;
        // If either value fails to parse, the failure is reported to MSOA and no request is sent.
        // A null quantity also throws NumberFormatException.
        try {
            quantityLong = Long.parseLong(quantity);
            bizIdInt = Integer.parseInt(bizId);
        }catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
            Map<String, Object> result = new HashMap<>();
            result.put("exception", e);
            // String.valueOf turns a null exception message into the text "null" instead of
            // passing null on.
            MSOAClient.getInstance().onRequestFail(requestId, "invalid quantity or bizId", String.valueOf(e.getMessage()), result);
            return;
        }

        MtopTradeAddBagRequest mtopRequest = new MtopTradeAddBagRequest();
        mtopRequest.setItemId(itemId);
        mtopRequest.setSkuId(skuId);
        mtopRequest.setQuantity(quantityLong);
        mtopRequest.setExParams(exParams);
        mtopRequest.setFeature(feature);
        mtopRequest.setCartFrom(from);
        CartBusiness business = new CartBusiness();
        business.addBag(mtopRequest, new IRemoteBaseListener() {
            @Override
            public void onSystemError(int requestType, MtopResponse response, Object context) {
                Map<String,Object> result = new HashMap<>();
                result.put("requestType",requestType);
                result.put("response",response);
                result.put("context",context);

                // The null check avoids dereferencing a missing response; in that case code and
                // message carry the same placeholder text.
                String code = response != null ? response.getRetCode() : "mtopResponse is null";
                String msg = response != null ? response.getRetMsg() : "mtopResponse is null";
                // System errors go to onInternalRequestFail, which keeps them apart from the
                // failures that onError reports through onRequestFail.
                MSOAClient.getInstance().onInternalRequestFail(requestId,code,msg,result);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse response, BaseOutDo dataObject, Object context) {
                Map<String, Object> result = new HashMap<>();
                result.put("requestType", requestType);
                result.put("response", response);
                result.put("data", dataObject);
                result.put("context", context);
                MSOAClient.getInstance().onRequestSuccess(requestId,result);
            }

            @Override
            public void onError(int requestType, MtopResponse response, Object context) {
                Map<String, Object> result = new HashMap<>();
                result.put("requestType", requestType);
                result.put("response", response);
                result.put("context", context);
                String code = response != null ? response.getRetCode() : "mtopResponse is null";
                String msg = response != null ? response.getRetMsg() : "mtopResponse is null";
                MSOAClient.getInstance().onRequestFail(requestId,code,msg,result);
            }
        }, Globals.getApplication().getApplicationContext(),ttid,bizIdInt);
    }
}
