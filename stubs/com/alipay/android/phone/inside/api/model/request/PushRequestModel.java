/*
 * Stand-in for the inside SDK's pay push handling request (api.model.request.PushRequestModel).
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.ResultCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PushRequestModel extends BaseModel<ResultCode> {
    private List<String> dynamicIds;

    public List<String> getDynamicIds() {
        return dynamicIds;
    }

    public void setDynamicIds(List<String> dynamicIds) {
        this.dynamicIds = dynamicIds;
    }

    private String pushContext;

    public String getPushContext() {
        return pushContext;
    }

    public void setPushContext(String pushContext) {
        this.pushContext = pushContext;
    }

    private boolean payCodePageVisible;

    public boolean isPayCodePageVisible() {
        return payCodePageVisible;
    }

    public void setPayCodePageVisible(boolean payCodePageVisible) {
        this.payCodePageVisible = payCodePageVisible;
    }

    @Override
    public JSONObject toParams() throws JSONException {
        JSONObject params = new JSONObject();
        params.put("dynamicIds", dynamicIds == null ? null : new org.json.JSONArray(dynamicIds));
        params.put("pushContext", pushContext);
        params.put("payCodePageVisible", payCodePageVisible);
        return params;
    }

    @Override
    public IBizOperation<ResultCode> getOperaion() {
        return new IBizOperation<ResultCode>() {
            @Override
            public ResultCode parseResultCode(String resultStatus, String result) {
                return ResultCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.PUSH;
            }
        };
    }
}
