/*
 * Stand-in for the inside SDK's model operation (api.model.IBizOperation): the action a model asks
 * for and how its answer maps to a result code.
 */
package com.alipay.android.phone.inside.api.model;

import com.alipay.android.phone.inside.api.action.ActionEnum;

public interface IBizOperation<T> {
    T parseResultCode(String resultStatus, String result);

    ActionEnum getAction();
}
