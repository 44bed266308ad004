// Stand-in for the mini app engine's page (com.alibaba.ariver.app.api.Page): a page of a running mini app, its URL,
// screen (page context) and render; called members only. The host's page is PageNode; the members that older callers
// do not give have empty defaults.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;

public interface Page extends DataNode {
    App getApp();

    default int getPageId() {
        return 0;
    }

    default String getPageURI() {
        return null;
    }

    default String getOriginalURI() {
        return getPageURI();
    }

    default Bundle getSceneParams() {
        return new Bundle();
    }

    default PageContext getPageContext() {
        return null;
    }

    default Render getRender() {
        return null;
    }

    @Override
    default Node getParentNode() {
        return getApp();
    }

    @Override
    default <T> T getData(Class<T> type) {
        return null;
    }

    @Override
    default <T> T getData(Class<T> type, boolean create) {
        return null;
    }

    @Override
    default <T> void setData(Class<T> type, T value) {
    }
}
