// Stand-in for the mini app engine's extension point (com.alibaba.ariver.app.api.point.app.AppExitPoint): told when
// a mini app exits.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppExitPoint extends Extension {
    void onAppExit(App app);
}
