/*
 * Stand-in for the inside SDK's barcode pre-check request (api.model.request.PreCheckModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.PreCheckCode;

import org.json.JSONException;
import org.json.JSONObject;

public class PreCheckModel extends BaseModel<PreCheckCode> {
    private String alipayUserId;

    public String getAlipayUserId() {
        return alipayUserId;
    }

    public void setAlipayUserId(String alipayUserId) {
        this.alipayUserId = alipayUserId;
    }

    @Override
    public JSONObject toParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("alipayUserId", alipayUserId);
        return params;
    }

    @Override
    public IBizOperation<PreCheckCode> getOperaion() {
        return new IBizOperation<PreCheckCode>() {
            @Override
            public PreCheckCode parseResultCode(String resultStatus, String result) {
                return PreCheckCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.PRE_CHECK;
            }
        };
    }
}
