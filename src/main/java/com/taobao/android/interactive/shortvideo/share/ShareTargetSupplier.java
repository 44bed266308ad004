package com.taobao.android.interactive.shortvideo.share;

import android.content.Context;

import com.ut.share.business.ShareTargetType;

import java.util.ArrayList;
import java.util.List;

/**
 * The share channels that the share panel offers: those that the share SDK sends to.
 */
public class ShareTargetSupplier {

    public interface ChannelsCallback {
        void onChannels(List<String> channels);
    }

    private ChannelsCallback mCallback;

    public void loadChannels(Context context, ChannelsCallback callback) {
        mCallback = callback;
        List<String> channels = new ArrayList<>();
        for (ShareTargetType type : ShareTargetType.values()) {
            channels.add(type.name());
        }
        if (mCallback != null) {
            mCallback.onChannels(channels);
        }
    }

    /** The panel goes: its callback is dropped. */
    public void release(Context context) {
        mCallback = null;
    }
}
