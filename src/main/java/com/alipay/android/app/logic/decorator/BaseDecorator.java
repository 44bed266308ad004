package com.alipay.android.app.logic.decorator;

import com.alipay.android.app.exception.FailOperatingException;
import com.alipay.android.app.json.JSONException;
import com.alipay.android.app.logic.request.RequestConfig;

/**
 * 请求数据的装饰链：todo 逐层打包请求，undo 逐层解开响应，每层做完交给下一层
 */
public abstract class BaseDecorator {
    protected BaseDecorator mDecorator;
    protected RequestConfig mRequestConfig;

    public BaseDecorator() {
    }

    /**
     * The no-arg constructor leaves mDecorator null, so the chain ends at that instance.
     */
    public BaseDecorator(BaseDecorator decorator) {
        mDecorator = decorator;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        mRequestConfig = requestConfig;
    }

    public abstract byte[] todo(byte[] bytes, String token) throws JSONException;

    public abstract String undo(String str) throws FailOperatingException, JSONException;
}
