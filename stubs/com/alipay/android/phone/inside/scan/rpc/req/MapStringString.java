/*
 * Stand-in for the inside scan SDK's PB map entry list (scan.rpc.req.MapStringString), a message
 * of key/value string pairs.
 */
package com.alipay.android.phone.inside.scan.rpc.req;

import com.alipay.android.phone.inside.protobuf.wire.Message;

public final class MapStringString extends Message {
}
