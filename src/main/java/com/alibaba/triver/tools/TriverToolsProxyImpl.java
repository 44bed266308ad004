/*
 * Implements ITriverToolsProxy by passing each call unchanged to the static method of the same
 * name on AnalyzerToolsManager. The class has no fields, so the open flag and saved app info
 * belong to AnalyzerToolsManager. Every instance therefore sees the same state.
 */
package com.alibaba.triver.tools;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.triver.kit.api.proxy.ITriverToolsProxy;

import java.util.HashMap;

import tb.ComponentRegistry;

public class TriverToolsProxyImpl implements ITriverToolsProxy {

    static {
        ComponentRegistry.register(1806629749);
        ComponentRegistry.register(2110271055);
    }

    @Override
    public void stopAnalyzerTools() {
        AnalyzerToolsManager.stopAnalyzerTools();
    }

    @Override
    public void startAnalyzerTools(Context context, String appId) {
        AnalyzerToolsManager.startAnalyzerTools(context, appId);
    }

    @Override
    public boolean isToolsOpen() {
        return AnalyzerToolsManager.isToolsOpen();
    }

    @Override
    public void setToolsOpen(boolean toolsOpen) {
        AnalyzerToolsManager.setToolsOpen(toolsOpen);
    }

    @Override
    public void showFloatView(Context context, ViewGroup rootView, String appId) {
        AnalyzerToolsManager.showFloatView(context, rootView, appId);
    }

    @Override
    public void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo) {
        AnalyzerToolsManager.saveAnalyzerToolsAppInfo(context, appInfo);
    }
}
