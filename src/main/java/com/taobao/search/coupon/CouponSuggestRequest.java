/*
 * Builds the parameters for a suggest mtop call: the typed key as q only when it is non-empty,
 * fixed area and sversion values, then every entry of globalParams, which is skipped when null.
 * Global entries are added last, so a key such as q in that map reaches addDataParam after the
 * fixed ones.
 */
package com.taobao.search.coupon;

import android.text.TextUtils;

import com.taobao.search.rx.network.business.request.SuggestApiBaseRequest;

import java.util.Map;
import java.util.Set;

public class CouponSuggestRequest extends SuggestApiBaseRequest {

    public static final String API_NAME = "mtop.taobao.wsearch.suggest";
    public static final String API_VERSION = "1.0";


    public CouponSuggestRequest(String assistedkey, Map<String, String> globalParams) {
        super(API_NAME, API_VERSION, "suggest");
        if(!TextUtils.isEmpty(assistedkey)){
            addDataParam("q", assistedkey);
        }




        addDataParam("area",  "wireless");
        addDataParam("sversion", "7.7");

        if(globalParams != null){
            Set<Map.Entry<String, String>> entrySet = globalParams.entrySet();
            for(Map.Entry<String, String> entry : entrySet){
                addDataParam(entry.getKey(), entry.getValue());
            }
        }

    }
}
