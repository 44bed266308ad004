// Stand-in for the mini app engine's app (com.alibaba.ariver.app.api.App): a running mini app, its id, start
// parameters, pages, engine and kept values; called members only. The host's app is AppNode; the members that older
// callers do not give have empty defaults.
package com.alibaba.ariver.app.api;

import android.os.Bundle;

import com.alibaba.ariver.engine.api.RVEngine;
import com.alibaba.ariver.kernel.api.node.DataNode;
import com.alibaba.ariver.kernel.api.node.Node;

public interface App extends DataNode {
    AppContext getAppContext();

    default void init(String appId, Bundle startParams, Bundle sceneParams) {
    }

    default String getAppId() {
        return null;
    }

    default String getAppVersion() {
        return null;
    }

    default Bundle getStartParams() {
        return new Bundle();
    }

    default Bundle getSceneParams() {
        return new Bundle();
    }

    default long getStartToken() {
        return 0;
    }

    default String getStartUrl() {
        return null;
    }

    default Page getActivePage() {
        return null;
    }

    default boolean isFirstPage() {
        return true;
    }

    default RVEngine getEngineProxy() {
        return null;
    }

    default void putStringValue(String key, String value) {
    }

    default String getStringValue(String key) {
        return null;
    }

    default void putBooleanValue(String key, boolean value) {
    }

    default void exit() {
    }

    @Override
    default Node getParentNode() {
        return null;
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
