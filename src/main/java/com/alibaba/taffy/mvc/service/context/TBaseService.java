/*
 * Base TService holding name, thread type, status and dependency names, with lifecycle callbacks
 * that move the status. onCreate sets RUNNING, and onPause and onResume swap RUNNING and PAUSE
 * only from the opposite state. onDestroy always sets DESTROY, while the cache, memory and
 * configuration callbacks do nothing.
 */
package com.alibaba.taffy.mvc.service.context;

import android.content.res.Configuration;

import java.util.List;

public abstract class TBaseService implements TService {
    protected String name;   // 服务名
    protected int threadType = ServiceThreadType.MAIN; // 线程类型
    /**
     * Starts at CREATED, which the dispatcher's start treats as not yet created.
     */
    protected int status = ServiceStatus.CREATED; // 状态
    /**
     * Names of other services, resolved to registered services by the manager when it orders them.
     */
    protected List<String> dependencies;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setThreadType(int threadType) {
        this.threadType = threadType;
    }

    @Override
    public int getThreadType() {
        return this.threadType;
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void setDependencies(List<String> dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public List<String> getDependencies() {
        return dependencies;
    }

    // 以下是生命周期函数
    @Override
    public void onCreate() {
        // Subclasses overriding these callbacks should call super, since the dispatcher picks
        // which callback to send from this status.
        this.status = ServiceStatus.RUNNING;
    }

    @Override
    public void onResume() {
        if (this.status == ServiceStatus.PAUSE) {
            this.status = ServiceStatus.RUNNING;
        }
    }

    @Override
    public void onPause() {
        if (this.status == ServiceStatus.RUNNING) {
            this.status = ServiceStatus.PAUSE;
        }
    }

    @Override
    public void onDestroy() {
        this.status = ServiceStatus.DESTROY;
    }

    @Override
    public void onClearCache() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }
}
