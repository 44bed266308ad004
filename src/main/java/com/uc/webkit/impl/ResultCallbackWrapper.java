/*
 * Task that, when run, hands a newly created bc to the wrapped callback, making a new instance on
 * each run.
 */
package com.uc.webkit.impl;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;

import com.uc.webkit.Task;

import org.chromium.android_webview.bc;
import org.chromium.base.Callback;

@SuppressLint("Override")
@TargetApi(27)
public final class ResultCallbackWrapper extends Task {
    private final Callback<bc> callback;

    public ResultCallbackWrapper(Callback<bc> callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.callback.onResult(new bc());
    }
}
