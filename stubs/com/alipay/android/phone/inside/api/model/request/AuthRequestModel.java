/*
 * Stand-in for the inside SDK's barcode authorization request (api.model.request.AuthRequestModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.AuthCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends authBizData as its only parameter under ActionEnum.AUTH; answers map to AuthCode from the
 * result string alone, and resultStatus is ignored.
 */
public class AuthRequestModel extends BaseModel<AuthCode> {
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
    public IBizOperation<AuthCode> getOperaion() {
        return new IBizOperation<AuthCode>() {
            @Override
            public AuthCode parseResultCode(String resultStatus, String result) {
                return AuthCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.AUTH;
            }
        };
    }
}
