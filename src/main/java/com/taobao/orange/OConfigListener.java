package com.taobao.orange;

import java.util.Map;

/**
 * Gets the namespace and its new config.
 */
public interface OConfigListener extends OBaseListener {

    void onConfigUpdate(String namespace, Map<String, String> args);
}
