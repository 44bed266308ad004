// Stand-in for the AliWeex SDK's config listener (com.alibaba.aliweex.adapter.IConfigModuleListener):
// told when a config group changes.
package com.alibaba.aliweex.adapter;

import java.util.Map;

public interface IConfigModuleListener {
    void onConfigUpdate(String group, Map<String, String> configs);
}
