package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host app's log upload for a mini app's feedback: the user's title and text and the
 * feedback's id go with the app's log.
 */
public interface ILogProxy extends Proxiable {
    void uploadFeedBackLog(Context context, String title, String content, String feedbackId);
}
