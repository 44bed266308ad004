/*
 * An empty class implementing IDWDanmakuNetworkListener, an interface that declares no methods.
 */
package com.taobao.taobaoavsdk.widget.extra.danmu;

class DWDanmakuController$2 implements IDWDanmakuNetworkListener {
}
