package com.taobao.cainiao.service;

import android.app.Activity;
import android.os.Bundle;

/**
 * The host's service that follows the logistics detail page's life, found in
 * {@code tb.ServiceManager} under this name.
 */
public interface MilavanLifecycleService {

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onDestroy(Activity activity);
}
