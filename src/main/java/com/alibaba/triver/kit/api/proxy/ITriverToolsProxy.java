/*
 * Declares the analyzer tools that a host can plug in for an app. Through it the tools are started
 * and stopped, an open flag is read and set, a float view is placed in a root view, and app info
 * is saved. The annotation names the default implementation.
 */
package com.alibaba.triver.kit.api.proxy;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.kernel.api.annotation.DefaultImpl;
import com.alibaba.ariver.kernel.common.Proxiable;

import java.util.HashMap;

/** The mini app tools (the analyzer's float button and screens): the tools' {@code TriverToolsProxyImpl}. */
@DefaultImpl("com.alibaba.triver.tools.TriverToolsProxyImpl")
public interface ITriverToolsProxy extends Proxiable {
    void stopAnalyzerTools();

    void startAnalyzerTools(Context context, String appId);

    /**
     * The open flag is kept behind this getter and setter pair.
     */
    boolean isToolsOpen();

    void setToolsOpen(boolean toolsOpen);

    void showFloatView(Context context, ViewGroup rootView, String appId);

    /**
     * Takes a raw HashMap, so the compiler checks no types for its keys or values.
     */
    void saveAnalyzerToolsAppInfo(Context context, HashMap appInfo);
}
