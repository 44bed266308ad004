/*
 * Sends WEB_VIEW contexts to the container's web page manager. It keeps no navigation state, so
 * its rollback, clear and destroy methods do nothing.
 */
package com.alibaba.taffy.mvc.router.dispatcher;

import com.alibaba.taffy.core.util.lang.StringUtil;
import com.alibaba.taffy.mvc.mvc.TPageContainer;
import com.alibaba.taffy.mvc.router.context.RouterContext;
import com.alibaba.taffy.mvc.router.context.RouterTarget;

public class WebPageDispatcher implements RouterDispatcher {

    private TPageContainer container;

    public WebPageDispatcher(TPageContainer container) {
        this.container = container;
    }

    @Override
    public boolean accept(RouterContext context) {
        return context != null && context.getTargetType() == RouterTarget.WEB_VIEW;
    }

    @Override
    public int dispatch(RouterContext context) {
        String url = null;
        if(context.getTargetObject() != null) {
            url = String.valueOf(context.getTargetObject());
        }
        // Falls back to the context's origin when the target object is null or blank.
        if(StringUtil.isBlank(url)) {
            url = context.getOrigin();
        }
        // A URL that the manager's filter returns true for is not forwarded, and -1 is returned,
        // as it is for a blank URL.
        if(StringUtil.isNotBlank(url)
                && !container.getTWebPageManager().filter(url)) {
            return container.getTWebPageManager().forward(url);
        }
        return -1;
    }

    @Override
    public void rollback() {
        // not do
    }

    @Override
    public void rollback(boolean isSmooth) {
        // not do
    }

    /**
     * Always false, so a back press is never consumed here.
     */
    @Override
    public boolean onRollback() {
        // not do
        return false;
    }

    @Override
    public void clear() {
        // not do
    }

    @Override
    public void destroy() {
        // not do
    }
}
