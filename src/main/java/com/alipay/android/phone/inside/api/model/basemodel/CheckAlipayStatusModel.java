/*
 * Describes a status check of the Alipay app. It carries a minimum version code set by the caller,
 * and getOperaion supplies an operation that reports CHECK_ALIPAY_STATUS and parses the raw result
 * into a CheckAlipayStatusCode.
 */
package com.alipay.android.phone.inside.api.model.basemodel;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.basecode.CheckAlipayStatusCode;

public class CheckAlipayStatusModel extends BaseModel<CheckAlipayStatusCode> {

    /**
     * Holds 0 until setMinVersionCode is called; the operation built below never reads it.
     */
    private int minVersionCode;

    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @Override
    public IBizOperation<CheckAlipayStatusCode> getOperaion() {
        return new IBizOperation<CheckAlipayStatusCode>() {

            @Override
            public CheckAlipayStatusCode parseResultCode(String resultStatus, String result) {
                // Only the result string determines the returned code; resultStatus is ignored.
                return CheckAlipayStatusCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.CHECK_ALIPAY_STATUS;
            }
        };
    }
}
