/*
 * Stand-in for the inside SDK's barcode generation request (api.model.request.CreateCodeRequestModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.GenerateCodeCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends alipayUserId as its only parameter under ActionEnum.GENERATE_CODE; answers map to
 * GenerateCodeCode from the result string alone, and resultStatus is ignored.
 */
public class CreateCodeRequestModel extends BaseModel<GenerateCodeCode> {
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
    public IBizOperation<GenerateCodeCode> getOperaion() {
        return new IBizOperation<GenerateCodeCode>() {
            @Override
            public GenerateCodeCode parseResultCode(String resultStatus, String result) {
                return GenerateCodeCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.GENERATE_CODE;
            }
        };
    }
}
