// Stand-in for the AliWeex SDK's config adapter (com.alibaba.aliweex.IConfigAdapter): how Weex reads
// the app's remote config; the app implements it.
package com.alibaba.aliweex;

import java.util.Map;

public interface IConfigAdapter {
    String getConfig(String group, String key, String defaultValue);

    Map<String, String> getConfigs(String groupName);
}
