/*
 * Declares a Definition contract that fetches payment environment info for a context and invokes
 * payment with JSON request data.
 */
package com.taobao.tao.purchase.definition;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.purchase.inject.Definition;

public interface AlipayInvoker extends Definition {
    public void fetchAlipayEnvInfo(final Context context);

    public void invoke(final Context context, final JSONObject reqData);
}
