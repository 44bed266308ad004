/*
 * Stand-in for the video player SDK's request listener (com.taobao.avplayer.common.DWNetworkListener), the
 * listener interface IDWNetworkListener under its other name.
 */
package com.taobao.avplayer.common;

public interface DWNetworkListener extends IDWNetworkListener {
}
