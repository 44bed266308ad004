/*
 * Declares no members beyond the engine event handler interface it extends.
 */
package com.alibaba.mobileim.vchat.presenter;

import com.taobao.artc.api.IArtcEngineEventHandler;

public interface VChatEventHandler extends IArtcEngineEventHandler {
}
