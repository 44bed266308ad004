// Stand-in for the Weex mini app engine's page load proxy (com.alibaba.triver.triver_weex.impl): the kit's choice of
// a page's title bar (PageLoadProxyImpl), with the bars typed as the kit's title views, so that a host's proxy built
// on it chooses them; the container's calls (through IPageLoadProxy) reach its attachPage for a title view.
package com.alibaba.triver.triver_weex.impl;

import android.content.Context;

import com.alibaba.triver.kit.impl.PageLoadProxyImpl;

import tb.ITitleView;
import tb.TriverApp;
import tb.TriverPage;
import tb.TriverWidget;

public class WeexPageLoadProxyImpl extends PageLoadProxyImpl {

    @Override
    public ITitleView getTitleBar(Context context, TriverApp app) {
        return (ITitleView) super.getTitleBar(context, app);
    }

    public ITitleView attachPage(ITitleView titleBar, TriverPage page) {
        return (ITitleView) super.attachPage((TriverWidget) titleBar, page);
    }

    @Override
    public TriverWidget attachPage(TriverWidget titleBar, TriverPage page) {
        if (titleBar instanceof ITitleView) {
            return attachPage((ITitleView) titleBar, page);
        }
        return super.attachPage(titleBar, page);
    }
}
