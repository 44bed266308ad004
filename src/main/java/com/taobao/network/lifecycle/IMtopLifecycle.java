/*
 * Callback contract notified with a method name and info map when an mtop request finishes.
 */
package com.taobao.network.lifecycle;

import java.util.Map;

public interface IMtopLifecycle {

    /**
     * mtop request finished
     */
    void onMtopFinished(String method, Map<String, Object> info);
}
