package com.alibaba.mobileim.xplugin.videochat;

import android.content.Context;
import android.content.Intent;

import com.alibaba.mobileim.vchat.presenter.VChatEngineManager;
import com.alibaba.mobileim.vchat.ui.VideoChatActivity;
import com.alibaba.mobileim.vchat.ui.VoiceChatActivity;
import com.alibaba.mobileim.xplugin.videochat.interfacex.IXVideoChatKit;

/**
 * Opens the video and voice chat screens; the target is the peer of the call in progress (empty
 * when there is none).
 */
public class XVideoChatKitImpl implements IXVideoChatKit {

    @Override
    public Intent getVideoChatActivity(Context context) {
        return new Intent(context, VideoChatActivity.class);
    }

    @Override
    public Intent getVoiceChatActivity(Context context) {
        return new Intent(context, VoiceChatActivity.class);
    }

    @Override
    public String getTargetId() {
        return VChatEngineManager.getInstance().getTargetId();
    }
}
