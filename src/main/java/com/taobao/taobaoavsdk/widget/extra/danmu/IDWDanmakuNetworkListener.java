/*
 * A listener interface with no declared methods, so implementers need to supply nothing.
 */
package com.taobao.taobaoavsdk.widget.extra.danmu;

public interface IDWDanmakuNetworkListener {
}
