// Stand-in for the mini app engine's app manager (com.alibaba.ariver.app.api.AppManager): the running mini apps, found
// by their start token; called members only.
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

@DefaultImpl("com.alibaba.ariver.app.api.AppManagerImpl")
public interface AppManager extends Proxiable {
    App findAppByToken(long startToken);

    void addApp(App app);

    void removeApp(App app);
}
