/*
 * Links the account-manager request to its action and result parsing. getOperaion returns an
 * operation that reports ACCOUNT_MANAGER_ACTION and turns the raw result string into an
 * AccountManagerCode.
 */
package com.alipay.android.phone.inside.api.model.basemodel;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseOpenAuthModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.basecode.AccountManagerCode;

public class AccountManagerModel extends BaseOpenAuthModel<AccountManagerCode> {

    @Override
    public IBizOperation<AccountManagerCode> getOperaion() {
        // A new stateless anonymous operation is created on every call, so callers never share an
        // instance.
        return new IBizOperation<AccountManagerCode>() {

            @Override
            public AccountManagerCode parseResultCode(String resultStatus, String result) {
                // The code is derived from the result string alone; resultStatus is not consulted.
                return AccountManagerCode.parse(result);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.ACCOUNT_MANAGER_ACTION;
            }
        };
    }
}
