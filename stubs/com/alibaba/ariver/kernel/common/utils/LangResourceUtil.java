// Stand-in for the mini app engine's language resources (com.alibaba.ariver.kernel.common.utils.LangResourceUtil):
// a string of the host app's resources in the device's language.
package com.alibaba.ariver.kernel.common.utils;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;

public class LangResourceUtil {
    public static String getString(int resId) {
        return RVProxy.get(RVEnvironmentService.class).getApplicationContext().getString(resId);
    }
}
