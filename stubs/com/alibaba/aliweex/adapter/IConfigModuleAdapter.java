// Stand-in for the AliWeex SDK's config module adapter (com.alibaba.aliweex.adapter.IConfigModuleAdapter):
// config reads plus listeners on config groups; the app implements it.
package com.alibaba.aliweex.adapter;

import com.alibaba.aliweex.IConfigAdapter;

public interface IConfigModuleAdapter extends IConfigAdapter {
    void registerListener(String[] group, IConfigModuleListener listener);

    void unregisterListener(String[] group, IConfigModuleListener listener);

    void destroy();
}
