/*
 * Links the account-logout request to its action and result parsing. getOperaion returns an
 * operation that reports ACCOUNT_LOGOUT_ACTION and turns the raw result string into an
 * AccountLogoutCode.
 */
package com.alipay.android.phone.inside.api.model.basemodel;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.basecode.AccountLogoutCode;

public class AccountLogoutModel extends BaseOpenAuthModel<AccountLogoutCode> {

    @Override
    public IBizOperation<AccountLogoutCode> getOperaion() {
        // A new stateless anonymous operation is created on every call, so callers never share an
        // instance.
        return new IBizOperation<AccountLogoutCode>() {

            @Override
            public AccountLogoutCode parseResultCode(String resultStatus, String result) {
                // The code is derived from the result string alone; resultStatus is not consulted.
                return AccountLogoutCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.ACCOUNT_LOGOUT_ACTION;
            }
        };
    }
}
