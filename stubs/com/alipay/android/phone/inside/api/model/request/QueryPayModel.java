/*
 * Stand-in for the inside SDK's pay result query request (api.model.request.QueryPayModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.QueryPayCode;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryPayModel extends BaseModel<QueryPayCode> {
    private String appName;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    private String payCode;

    public String getPayCode() {
        return payCode;
    }

    public void setPayCode(String payCode) {
        this.payCode = payCode;
    }

    @Override
    public JSONObject toParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("appName", appName);
        params.put("dynamicId", payCode);
        return params;
    }

    @Override
    public IBizOperation<QueryPayCode> getOperaion() {
        return new IBizOperation<QueryPayCode>() {
            @Override
            public QueryPayCode parseResultCode(String resultStatus, String result) {
                return QueryPayCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.QUERY_PAY;
            }
        };
    }
}
