/*
 * Builds a tip row bean from a JSON object, returning null when the object is null or its title is
 * missing or empty.
 */
package com.taobao.search.mmd.datasource.parser;

import android.text.TextUtils;

import com.taobao.search.mmd.datasource.bean.AuctionListTipBean;

import org.json.JSONObject;

public class AuctionListTipParser {
    public static final String TIP_TITLE = "title";
    public static AuctionListTipBean parseBean(JSONObject object){
        if(object == null){
            return null;
        }
        AuctionListTipBean tipBean = new AuctionListTipBean();
        String title = object.optString(TIP_TITLE);
        // An untitled tip yields null, so AuctionListItemParser drops that row from the list.
        if(TextUtils.isEmpty(title)){
            return null;
        }
        tipBean.title = title;
        return tipBean;
    }
}
