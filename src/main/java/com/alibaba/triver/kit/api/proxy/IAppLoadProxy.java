package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.View;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.triver.kit.api.model.AppInfo;
import com.alibaba.triver.kit.api.model.ErrorInfo;

import tb.TriverApp;
import tb.TriverPage;

/**
 * The host's loading and error screens of a starting mini app, shown in the container's loading view: the loading bar
 * until the first page renders, the error view when the app fails to load. Its implementation is the pub kit's
 * PubAppLoadProxyImpl (on the kit's AppLoadProxyImpl).
 */
@DefaultImpl("com.alibaba.triver.kit.pub.impl.PubAppLoadProxyImpl")
public interface IAppLoadProxy extends Proxiable {
    void showAppLoading(View container, TriverApp app, AppInfo appInfo);

    void updateAppInfo(View container, AppInfo appInfo);

    void hideAppLoading(View container);

    void onRenderSuccess(View container);

    boolean isShowLoading(View container);

    void onAppLoadError(View container, TriverApp app, ErrorInfo errorInfo);

    boolean isShowError(View container);

    void removeAppLoadError(View container, TriverApp app);

    View getErrorView(Context context, TriverPage page, ErrorInfo errorInfo);
}
