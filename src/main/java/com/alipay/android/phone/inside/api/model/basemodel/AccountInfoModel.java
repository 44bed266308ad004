/*
 * Links the account-info request to its action and result parsing. getOperaion returns an
 * operation that reports ACCOUNT_INFO_ACTION and turns the raw result string into an
 * AccountInfoCode.
 */
package com.alipay.android.phone.inside.api.model.basemodel;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.basecode.AccountInfoCode;

public class AccountInfoModel extends BaseOpenAuthModel<AccountInfoCode> {

    @Override
    public IBizOperation<AccountInfoCode> getOperaion() {
        // A new stateless anonymous operation is created on every call, so callers never share an
        // instance.
        return new IBizOperation<AccountInfoCode>() {

            @Override
            public AccountInfoCode parseResultCode(String resultStatus, String result) {
                // The code is derived from the result string alone; resultStatus is not consulted.
                return AccountInfoCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.ACCOUNT_INFO_ACTION;
            }
        };
    }
}
