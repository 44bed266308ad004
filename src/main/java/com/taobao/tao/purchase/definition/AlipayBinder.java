/*
 * Declares a Definition contract that binds a full payment-info JSON object using a context.
 */
package com.taobao.tao.purchase.definition;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.purchase.inject.Definition;

public interface AlipayBinder extends Definition {
    public void bind(Context context, JSONObject fullPayInfo);
}
