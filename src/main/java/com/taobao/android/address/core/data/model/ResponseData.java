package com.taobao.android.address.core.data.model;

import com.taobao.android.address.core.data.RpcResponse;

/**
 * The data of an address gateway answer; returnValue holds the answer's JSON text.
 */
public class ResponseData extends RpcResponse<String> {
}
