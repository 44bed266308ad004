// Stand-in for the on-device vision kit's net preparation listener (com.taobao.android.alinnkit.intf.NetPreparedListener):
// told of a prepared net; the app's listener takes none of its calls.
package com.taobao.android.alinnkit.intf;

public interface NetPreparedListener<T> {
}
