// Stand-in for the mini app engine's app (com.alibaba.ariver.app.api.App): a running mini app; called members only.
package com.alibaba.ariver.app.api;

public interface App {
    AppContext getAppContext();
}
