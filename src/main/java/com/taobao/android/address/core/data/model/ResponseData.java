package com.taobao.android.address.core.data.model;

import com.alibaba.fastjson.annotation.JSONType;
import com.taobao.android.address.core.data.RpcResponse;

/**
 * The data of an address gateway answer; returnValue holds the answer's JSON text.
 */
@JSONType(asm = false) // the inherited returnValue is set by reflection
public class ResponseData extends RpcResponse<String> {
}
