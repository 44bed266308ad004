/*
 * Contract for a router backend: accept selects it for a context, dispatch navigates, rollback
 * steps back, and clear and destroy drop state.
 */
package com.alibaba.taffy.mvc.router.dispatcher;

import com.alibaba.taffy.mvc.router.context.RouterContext;

public interface RouterDispatcher {

    boolean accept(RouterContext context);

    int dispatch(RouterContext context);

    void rollback();

    void rollback(boolean isSmooth);

    boolean onRollback();

    void clear();

    void destroy();
}
