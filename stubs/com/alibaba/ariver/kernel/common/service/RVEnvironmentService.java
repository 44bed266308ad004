// Stand-in for the mini app engine's environment service (com.alibaba.ariver.kernel.common.service.RVEnvironmentService):
// the application, the activity on top and the product's version; called members only.
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.lang.ref.WeakReference;

@DefaultImpl("com.alibaba.ariver.kernel.common.service.RVEnvironmentServiceImpl")
public interface RVEnvironmentService extends Proxiable {
    Context getApplicationContext();

    WeakReference<Activity> getTopActivity();

    String getProductVersion();
}
