package com.taobao.android.searchbaseframe.config;

/**
 * Visits the plugins installed on a core (SCore.pluginForEach).
 */
public abstract class PluginVisitor {
}
