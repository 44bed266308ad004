package com.taobao.android.searchbaseframe.nx3.bean;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.searchbaseframe.datasource.impl.BaseSearchResult;
import com.taobao.android.searchbaseframe.datasource.impl.bean.ResultMainInfoBean;

/**
 * Reads a list cell that a template draws: its template type ("tItemType") and its data
 * ("model"), with the answer's request id and test bucket when the answer is given.
 */
public class WeexCellBeanParser {

    public WeexCellBean parse(JSONObject item, BaseSearchResult result) {
        WeexCellBean cell = new WeexCellBean();
        WeexBean weexBean = new WeexBean();
        weexBean.type = item.getString("tItemType");
        weexBean.model = item.getJSONObject("model");
        cell.type = weexBean.type;
        cell.mWeexBean = weexBean;
        ResultMainInfoBean mainInfo = result == null ? null : result.getMainInfo();
        if (mainInfo != null) {
            cell.rn = weexBean.rn = mainInfo.rn;
            cell.abtest = weexBean.abtest = mainInfo.abtest;
            cell.pageType = weexBean.pageType = mainInfo.pageName;
        }
        return cell;
    }
}
