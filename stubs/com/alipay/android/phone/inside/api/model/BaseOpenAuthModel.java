/*
 * Stand-in for the inside SDK's base of the open-auth account models (api.model.BaseOpenAuthModel).
 */
package com.alipay.android.phone.inside.api.model;

public abstract class BaseOpenAuthModel<T> extends BaseModel<T> {
}
