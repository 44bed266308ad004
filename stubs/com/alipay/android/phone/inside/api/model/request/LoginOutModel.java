/*
 * Stand-in for the inside SDK's logout request (api.model.request.LoginOutModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.LogoutCode;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginOutModel extends BaseModel<LogoutCode> {
    private String authBizData;

    public String getAuthBizData() {
        return authBizData;
    }

    public void setAuthBizData(String authBizData) {
        this.authBizData = authBizData;
    }

    @Override
    public JSONObject toParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("authBizData", authBizData);
        return params;
    }

    @Override
    public IBizOperation<LogoutCode> getOperaion() {
        return new IBizOperation<LogoutCode>() {
            @Override
            public LogoutCode parseResultCode(String resultStatus, String result) {
                return LogoutCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.LOGOUT;
            }
        };
    }
}
