// Stand-in for the mini app engine's extension point (com.alibaba.ariver.app.api.point.app.AppResumePoint): told when
// a mini app's screen comes back to the foreground.
package com.alibaba.ariver.app.api.point.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface AppResumePoint extends Extension {
    void onAppResume(App app);
}
