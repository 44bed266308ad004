package com.alibaba.triver.kit.api.proxy;

import android.content.Context;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import tb.TriverPage;

/** The host's feedback on a mini app: opens its feedback page for the given page of the app. */
@DefaultImpl("com.taobao.global.proxy.MiniAppFeedbackProxyImpl")
public interface IFeedbackProxy extends Proxiable {
    void openFeedback(Context context, TriverPage triverPage);
}
