// Stand-in for the mini app engine's environment service (com.alibaba.ariver.kernel.common.service.RVEnvironmentService):
// the host's application, top activity, product, platform and locale facts; the kit's TriverEnvProxy gives them.
package com.alibaba.ariver.kernel.common.service;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.lang.ref.WeakReference;

@DefaultImpl("com.alibaba.triver.impl.TriverEnvProxy")
public interface RVEnvironmentService extends Proxiable {
    Application getApplicationContext();

    WeakReference<Activity> getTopActivity();

    String getProductId();

    String getProductVersion();

    String getAppName();

    String getAppGroup();

    String getAppExternalStoragePath();

    void openUrl(String url);

    String convertPlatform(String platform);

    String defaultPlatform();

    boolean isBackgroundRunning();

    int getLpid();

    String extractAppIdFromUrl(String url);

    Resources getResources(String platform);

    String getAppLanguage();

    String getAppRegion();

    String getAppCurrency();

    int getAppLayoutDirection();
}
