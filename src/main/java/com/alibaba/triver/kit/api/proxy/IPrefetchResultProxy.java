package com.alibaba.triver.kit.api.proxy;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

/** Records a mini app's prefetch results (the app, or the current one when null) for the tools; the kit's PrefetchResultProxy. */
@DefaultImpl("com.alibaba.triver.tools.impl.PrefetchResultProxy")
public interface IPrefetchResultProxy extends Proxiable {
    void addDynamicPrefetchResult(App app, String result);

    void addStaticPrefetchResult(App app, String result);
}
