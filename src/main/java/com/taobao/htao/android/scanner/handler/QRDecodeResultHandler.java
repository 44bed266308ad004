/*
 * Claims a decoded text only when it parses as a URI with one of four schemes, forwarding the
 * trimmed text to the app router; anything else is left untaken.
 */
package com.taobao.htao.android.scanner.handler;

import android.content.Context;
import android.net.Uri;

import com.taobao.htao.android.common.router.RouterAdapter;

/**
 * Opens a decoded web or app link (http, https, htao, htaobao) in the app.
 */
public class QRDecodeResultHandler extends DecodeResultHandler {

    public QRDecodeResultHandler(Context context, HandlerListener listener) {
        super(context, listener);
    }

    @Override
    protected boolean onHandle(String result) {
        String scheme = Uri.parse(result.trim()).getScheme();
        if (scheme == null) {
            return false;
        }
        scheme = scheme.toLowerCase();
        if (!"http".equals(scheme) && !"https".equals(scheme) && !"htao".equals(scheme) && !"htaobao".equals(scheme)) {
            return false;
        }
        RouterAdapter.forward(result.trim());
        return true;
    }
}
