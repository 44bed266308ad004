/*
 * Subclass of DecodeResultHandler that passes the context and listener to its parent, and whose
 * onHandle returns false for every MaResult without reading it.
 */
package com.taobao.htao.android.scanner.handler;

import android.content.Context;

import com.taobao.ma.common.result.MaResult;

public class BarDecodeResultHandler extends DecodeResultHandler {

    public BarDecodeResultHandler(Context context, HandlerListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean onHandle(MaResult result) {
        return false;
    }
}
