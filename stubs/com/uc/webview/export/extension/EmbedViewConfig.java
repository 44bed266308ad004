/*
 * Stand-in for the UC web view SDK's EmbedViewConfig: what the page's <embed> tag gives a native
 * embedded view, its attributes as name to value in mObjectParam.
 */
package com.uc.webview.export.extension;

import java.util.HashMap;
import java.util.Map;

public class EmbedViewConfig {

    public Map<String, Object> mObjectParam = new HashMap<String, Object>();
}
