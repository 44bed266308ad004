/*
 * Reads display settings of an actions component from its JSON fields. It exposes whether
 * multiAction is set and the list of operate strings. Nothing is cached: each call reads the
 * current fields again.
 */
package com.taobao.android.trade.cart.clean.component;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.wireless.trade.mcart.sdk.co.Component;
import com.taobao.wireless.trade.mcart.sdk.constant.CartFrom;

import java.util.ArrayList;
import java.util.List;

public class ActionsComponentExt extends Component {
    public final static String DELETE = "delete";
    public final static String ADD_FAVOR = "addFavor";

    public ActionsComponentExt(JSONObject jsonObject, CartFrom cartFrom) {
        super(jsonObject);
    }

    /**
     * 是否多行
     */
    public boolean isMultiAction(){
        // fastjson's getBooleanValue yields false when the key is missing, so a component without
        // multiAction counts as single-row.
        return fields.getBooleanValue("multiAction");
    }

    /**
     * 状态列表对应的执行操作集合
     */
    public List<String> getOperates(){
        // Copies the operate array into a new list on every call, so callers may modify the result
        // without touching the JSON.
        JSONArray jsonArray = fields.getJSONArray("operate");
        List<String> operateActions = new ArrayList<>();
        // A missing or empty operate array gives an empty list rather than null, so callers can
        // iterate without a null check.
        if(jsonArray == null || jsonArray.isEmpty()){
            return operateActions;
        }
        for(int i = 0; i < jsonArray.size(); i ++){
            String operate = jsonArray.getString(i);
            operateActions.add(operate);
        }
        return operateActions;
    }
}
