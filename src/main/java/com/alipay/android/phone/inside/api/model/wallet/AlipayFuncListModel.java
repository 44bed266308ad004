/*
 * Requests the list of Alipay functions added to the wallet. getOperaion returns an operation that
 * reports ALIPAY_FUNC_LIST and turns the raw result string into an AlipayFuncListCode.
 */
package com.alipay.android.phone.inside.api.model.wallet;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.wallet.AlipayFuncListCode;

/**
 * 获取添加到钱包中的有效支付宝功能列表
 */
public class AlipayFuncListModel extends BaseModel<AlipayFuncListCode> {

    @Override
    public IBizOperation<AlipayFuncListCode> getOperaion() {
        // A new stateless anonymous operation is built on every call.
        return new IBizOperation<AlipayFuncListCode>() {

            @Override
            public AlipayFuncListCode parseResultCode(String resultStatus, String result) {
                // The code comes from the result string alone; resultStatus is not consulted.
                return AlipayFuncListCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.ALIPAY_FUNC_LIST;
            }
        };
    }
}
