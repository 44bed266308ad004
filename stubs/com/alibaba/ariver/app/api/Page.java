// Stand-in for the mini app engine's page (com.alibaba.ariver.app.api.Page): a page of a running mini app; called members only.
package com.alibaba.ariver.app.api;

public interface Page {
    App getApp();
}
