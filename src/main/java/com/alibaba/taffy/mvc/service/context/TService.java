/*
 * Contract for a managed service: name, thread type, integer status and dependency names used for
 * ordering, plus lifecycle and system-event callbacks that the dispatcher invokes.
 */
package com.alibaba.taffy.mvc.service.context;

import android.content.res.Configuration;

import java.util.List;

/**
 * 系统服务接口
 *
 */
public interface TService {
    String getName();

    void setName(String name);

    void setThreadType(int threadType);

    int getThreadType();

    void setStatus(int status);

    int getStatus();

    void setDependencies(List<String> dependencies);

    List<String> getDependencies();

    // 以下是生命周期函数
    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    void onClearCache();

    void onLowMemory();

    void onConfigurationChanged(Configuration newConfig);
}
