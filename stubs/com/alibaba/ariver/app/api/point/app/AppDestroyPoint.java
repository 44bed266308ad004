// Stand-in for the mini app engine's extension point (com.alibaba.ariver.app.api.point.app.AppDestroyPoint): told when
// a mini app is destroyed.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppDestroyPoint extends Extension {
    void onAppDestroy(App app);
}
